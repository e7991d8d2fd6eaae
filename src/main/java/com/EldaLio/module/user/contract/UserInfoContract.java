/*
 * The view declares only setPresenter, so fetchUid reports nothing back through this contract.
 */
package com.EldaLio.module.user.contract;

import android.content.Context;

/**
 * User information: the current user's uid.
 */
public interface UserInfoContract {

    interface View {

        void setPresenter(Presenter presenter);
    }

    interface Presenter {

        void start();

        void unsubscribe();

        void fetchUid(Context context);
    }
}
