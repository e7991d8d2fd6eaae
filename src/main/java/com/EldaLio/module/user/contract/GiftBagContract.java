/*
 * Declares the two halves of the gift-bag detail screen. The view receives its presenter through
 * setPresenter and one success or failure callback for each request, while the presenter starts
 * the detail, server-list, role-list and receive requests. The role list needs a server id, so the
 * server list comes first, and receiveGiftBag needs the ids of both picks.
 */
package com.EldaLio.module.user.contract;

import android.content.Context;

import com.EldaLio.api.model.GiftInfo;
import com.EldaLio.api.model.ServerListBean;
import com.EldaLio.api.model.ServerRoleBean;

import java.util.List;

/**
 * One gift bag: its detail, the game servers and the roles on one of them, and receiving it.
 */
public interface GiftBagContract {

    interface View {

        void setPresenter(Presenter presenter);

        void loadGiftBagDetailByIdSuccess(GiftInfo gift);

        void loadGiftBagDetailByIdFail(String msg);

        void getServerListSuccess(List<ServerListBean.Server> servers);

        void getServerListFail(String msg);

        void getServerRoleListSuccess(List<ServerRoleBean.Role> roles);

        void getServerRoleListFail(String msg);

        void getGiftBagSuccess(int code, String giftCode, String msg);

        void getGiftBagFail(String msg);
    }

    interface Presenter {

        void start();

        void unsubscribe();

        void loadGiftBagDetailById(Context context, String giftBagId);

        void getServerList(Context context);

        void getServerRoleList(Context context, String serverId);

        void receiveGiftBag(Context context, String giftBagId, String serverId, String roleId, String from, String giftCode);
    }
}
