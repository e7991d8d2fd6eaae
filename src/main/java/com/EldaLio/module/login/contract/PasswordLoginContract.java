/*
 * Holds only the presenter: login sends phone and password, and attach and unsubscribe frame its
 * use.
 */
package com.EldaLio.module.login.contract;

import android.content.Context;

/**
 * Phone + password login; its screen side is phonebind.PhoneBindView.
 */
public interface PasswordLoginContract {

    interface PasswordLoginPresenter {

        void login(Context ctx, String phone, String password);

        void attach();

        void unsubscribe();
    }
}
