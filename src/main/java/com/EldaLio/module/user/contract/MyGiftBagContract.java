/*
 * The view gets either a success list or a failure message; GiftBagFragment passes giftBagType 0,
 * which it treats as every type.
 */
package com.EldaLio.module.user.contract;

import android.content.Context;

import com.EldaLio.api.model.GiftInfo;

import java.util.List;

/**
 * The gift bags this user has received (Gift/GetOwnGift).
 */
public interface MyGiftBagContract {

    interface View {

        void setPresenter(Presenter presenter);

        void loadMyGiftBagSuccess(List<GiftInfo> gifts);

        void loadMyGiftBagByIdFail(String msg);
    }

    interface Presenter {

        void start();

        void unsubscribe();

        void loadMyGiftBag(Context context, int giftBagType);
    }
}
