/*
 * Shows one gift bag's detail and lets the user receive it for a chosen server and role.
 * onCreateView starts the detail and server-list requests, and the presenter's callbacks then fill
 * the fields: servers and roles hold the latest lists, and server and role hold the current picks.
 * Picking a server clears the role and requests that server's roles. The receive button sends both
 * ids with the current gift code, and a code from either the detail or a successful receive is
 * stored and shown through showGiftCode.
 */
package com.EldaLio.module.user.fragment.giftBag;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EldaLio.api.model.GiftInfo;
import com.EldaLio.api.model.ServerListBean;
import com.EldaLio.api.model.ServerRoleBean;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.user.contract.GiftBagContract;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.module.user.presenter.GiftBagPresenter;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

import java.util.List;

/**
 * 礼包详情: the gift bag given by the "giftBagId" argument, a server and one of the user's roles on
 * it, and the gift code shown once it is received.
 */
public class GiftBagDetailFragment extends BaseAccountFragment implements GiftBagContract.View, View.OnClickListener {
    private GiftBagContract.Presenter presenter;
    private TextView nameText;
    private TextView contentText;
    private TextView serverText;
    private TextView roleText;
    private TextView codeText;

    private String giftBagId;
    /**
     * Empty until a code is shown; this value goes out with every receive request, so a second
     * receive carries the code already received.
     */
    private String giftCode = "";
    /**
     * Both lists stay null until their success callbacks arrive, and roles is reset to null on
     * each server change.
     */
    private List<ServerListBean.Server> servers;
    private List<ServerRoleBean.Role> roles;
    /**
     * These are the user's current picks; receive is refused while either one is null.
     */
    private ServerListBean.Server server;
    private ServerRoleBean.Role role;

    public GiftBagDetailFragment() {
        // The new presenter is not kept here. The presenter field is assigned only in
        // setPresenter, which must have run before onCreateView calls the presenter.
        new GiftBagPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "l_frg_gift_bag_detail"), container, false);
        nameText = (TextView) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_gift_bag_detail_name"));
        contentText = (TextView) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_gift_bag_detail_content"));
        serverText = (TextView) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_gift_bag_detail_server"));
        roleText = (TextView) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_gift_bag_detail_role"));
        codeText = (TextView) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_gift_bag_detail_code"));
        serverText.setOnClickListener(this);
        roleText.setOnClickListener(this);
        view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_gift_bag_detail_receive")).setOnClickListener(this);

        ((BaseAccountActivity) getActivity()).setTitle("礼包详情");
        ((BaseAccountActivity) getActivity()).setBackVisible(true);

        // Without arguments, giftBagId stays null and is still passed to the detail request and to
        // any later receive.
        if (getArguments() != null) {
            giftBagId = getArguments().getString("giftBagId");
        }
        // These requests start only after every text view is found, because their callbacks write
        // into those views. Until the server list arrives, a tap on the server field shows the
        // no-server toast.
        presenter.loadGiftBagDetailById(getActivity(), giftBagId);
        presenter.getServerList(getActivity());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name through ResourceUtils on each click, the same way the views
        // were found in onCreateView.
        int id = v.getId();
        if (id == ResourceUtils.getIdResId(getActivity(), "l_gift_bag_detail_server")) {
            if (servers == null || servers.isEmpty()) {
                ToastUtils.show(getActivity(), "没有区服列表");
                return;
            }
            // The dialog rows follow the list order, so which in the handler is also the index
            // into servers.
            String[] names = new String[servers.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = servers.get(i).getServerName();
            }
            new AlertDialog.Builder(getActivity()).setTitle("选择区服").setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A new server clears the role picked on the previous one.
                    server = servers.get(which);
                    serverText.setText(server.getServerName());
                    role = null;
                    roles = null;
                    roleText.setText("选择角色");
                    presenter.getServerRoleList(getActivity(), server.getServerId());
                }
            }).show();
        } else if (id == ResourceUtils.getIdResId(getActivity(), "l_gift_bag_detail_role")) {
            if (roles == null || roles.isEmpty()) {
                // The toast depends on why no roles exist: either no server has been picked yet,
                // or the picked server's role list has not arrived, has failed, or came back
                // empty.
                ToastUtils.show(getActivity(), server == null ? "请先选择区服" : "无法获取角色列表");
                return;
            }
            String[] names = new String[roles.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = roles.get(i).getRoleName();
            }
            new AlertDialog.Builder(getActivity()).setTitle("选择角色").setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    role = roles.get(which);
                    roleText.setText(role.getRoleName());
                }
            }).show();
        } else if (id == ResourceUtils.getIdResId(getActivity(), "l_gift_bag_detail_receive")) {
            // Both picks are required. The source is always sdk, and giftCode is whatever
            // showGiftCode last stored, or empty.
            if (server == null || role == null) {
                ToastUtils.show(getActivity(), "请选择区服和角色");
                return;
            }
            presenter.receiveGiftBag(getActivity(), giftBagId, server.getServerId(), role.getRoleId(), "sdk", giftCode);
        }
    }

    @Override
    public void setPresenter(GiftBagContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadGiftBagDetailByIdSuccess(GiftInfo gift) {
        nameText.setText(gift.getGiftName());
        contentText.setText(gift.getContent());
        if (!TextUtils.isEmpty(gift.getGiftCode())) {
            showGiftCode(gift.getGiftCode());
        }
    }

    @Override
    public void loadGiftBagDetailByIdFail(String msg) {
        ToastUtils.show(getActivity(), msg);
    }

    @Override
    public void getServerListSuccess(List<ServerListBean.Server> servers) {
        this.servers = servers;
    }

    @Override
    public void getServerListFail(String msg) {
        ToastUtils.show(getActivity(), msg);
    }

    @Override
    public void getServerRoleListSuccess(List<ServerRoleBean.Role> roles) {
        this.roles = roles;
    }

    @Override
    public void getServerRoleListFail(String msg) {
        ToastUtils.show(getActivity(), msg);
    }

    @Override
    public void getGiftBagSuccess(int code, String giftCode, String msg) {
        // Only code 0 reveals and stores the gift code, but the server's message is shown for
        // every code; for example, code 0 with giftCode ABC sets the field to ABC and displays it.
        if (code == 0) {
            showGiftCode(giftCode);
        }
        ToastUtils.show(getActivity(), msg);
    }

    @Override
    public void getGiftBagFail(String msg) {
        ToastUtils.show(getActivity(), msg);
    }

    /**
     * Stores the code for later receive requests and makes the code view visible with the prefixed
     * text.
     */
    private void showGiftCode(String code) {
        giftCode = code;
        codeText.setVisibility(View.VISIBLE);
        codeText.setText("礼包码：" + code);
    }
}
