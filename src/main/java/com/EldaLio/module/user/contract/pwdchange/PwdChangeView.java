/*
 * setPresenter is typed to PwdChangePresenter; success and failure each arrive as one text
 * message.
 */
package com.EldaLio.module.user.contract.pwdchange;

/**
 * Screen side of changing the password with the old one.
 */
public interface PwdChangeView {

    void setPresenter(PwdChangePresenter presenter);

    void onChangePasswordSuccess(String message);

    void onChangePasswordFailed(String error);
}
