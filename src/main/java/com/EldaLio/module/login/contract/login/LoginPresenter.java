/*
 * Three login paths share one presenter. fastLogin takes only a Context, the others a credential
 * pair, and start and unsubscribe frame its lifetime.
 */
package com.EldaLio.module.login.contract.login;

import android.content.Context;

/**
 * Presenter side of LoginView: account + password, phone + code and device (fast) logins.
 */
public interface LoginPresenter {

    void phoneLogin(Context ctx, String phone, String code);

    void accountLogin(Context ctx, String account, String password);

    void fastLogin(Context ctx);

    void start();

    void unsubscribe();
}
