/*
 * Its screen is BindAccountView, whose setPresenter takes this type; login passes account and
 * password.
 */
package com.EldaLio.module.login.contract.accountlogin;

import android.content.Context;

/**
 * Presenter side of the account + password login.
 */
public interface AccountLoginPresenter {

    void login(Context ctx, String account, String password);

    void attach();

    void unsubscribe();
}
