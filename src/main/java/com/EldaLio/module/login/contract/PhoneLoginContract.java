/*
 * The view has a single result callback, onCodeFetched, taking a string. Its setPresenter takes
 * Object, which the view must cast itself.
 */
package com.EldaLio.module.login.contract;

import android.content.Context;

/**
 * Phone login, step 1: request the SMS code.
 */
public interface PhoneLoginContract {

    interface PhoneLoginView {

        void setPresenter(Object presenter);

        void onCodeFetched(String data);
    }

    interface PhoneLoginPresenter {

        void fetchCode(Context ctx, String phone);

        void attach();

        void unsubscribe();
    }
}
