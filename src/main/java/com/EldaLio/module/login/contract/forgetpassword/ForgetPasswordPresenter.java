/*
 * sendVerifyCode needs only the phone. resetPassword then takes the phone, the received code and
 * the new password together.
 */
package com.EldaLio.module.login.contract.forgetpassword;

import android.content.Context;

/**
 * Presenter side of the password reset: sends the SMS code, then sets the new password.
 */
public interface ForgetPasswordPresenter {

    void resetPassword(Context ctx, String phone, String verifyCode, String password);

    void sendVerifyCode(Context ctx, String phone);

    void attach();

    void unsubscribe();
}
