/*
 * View results carry a LoginInfo on success and a string otherwise. setPresenter takes a plain
 * Object, so each view casts it to PhoneCodePresenter itself.
 */
package com.EldaLio.module.login.contract;

import android.content.Context;

import com.EldaLio.api.model.LoginInfo;

/**
 * Phone login, step 2: log in with the SMS code, or send it again.
 */
public interface PhoneCodeContract {

    interface PhoneCodeView {

        void setPresenter(Object presenter);

        void onCodeSent(String data);

        void onLoginResult(LoginInfo loginInfo);

        void onLoginFailed(String data);
    }

    interface PhoneCodePresenter {

        void fetchPhoneCode(Context ctx, String phone);

        void verifyAccount(Context ctx, String phone, String code);

        void attach();

        void unsubscribe();
    }
}
