/*
 * The unbind view takes its presenter as an untyped Object, and its success callback carries both
 * a message and a response string.
 */
package com.EldaLio.module.user.contract;

import android.content.Context;

/**
 * Unbinding the bound phone: the SMS code (type 3), then General/UnbindMobile.
 */
public interface UserContract {

    interface UnbindView {

        void setPresenter(Object presenter);

        void onUnbindSuccess(String msg, String response);

        void showError(String msg);

        void showCountdown(String msg);
    }

    interface Presenter {

        void start();

        void clearSubscriptions();

        void requestUnbind(Context ctx, String phone, String code);

        void requestCode(Context ctx, String mobile);
    }
}
