/*
 * Typed to ForgetPasswordPresenter. onCodeSent, onResetSuccess and showError each receive their
 * text as a plain string.
 */
package com.EldaLio.module.login.contract.password;

import com.EldaLio.module.login.contract.forgetpassword.ForgetPasswordPresenter;

/**
 * Screen side of the password reset by phone and SMS code.
 */
public interface PasswordLoginView {

    void setPresenter(ForgetPasswordPresenter presenter);

    void onResetSuccess(String data);

    void onCodeSent(String data);

    void showError(String msg);
}
