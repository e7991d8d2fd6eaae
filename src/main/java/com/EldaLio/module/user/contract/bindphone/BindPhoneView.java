/*
 * Three text callbacks report that the bind succeeded, that the code was sent, or an error; the
 * presenter arrives untyped as Object.
 */
package com.EldaLio.module.user.contract.bindphone;

/**
 * Screen side of binding a phone number to the current user.
 */
public interface BindPhoneView {

    void setPresenter(Object presenter);

    void onBindSuccess(String msg);

    void onCodeSent(String msg);

    void onError(String error);
}
