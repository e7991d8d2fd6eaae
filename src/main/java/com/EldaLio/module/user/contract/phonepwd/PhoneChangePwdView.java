/*
 * Unlike most views here, setPresenter is typed, so only a PhoneChangePwdPresenter can be passed;
 * every result arrives as a string.
 */
package com.EldaLio.module.user.contract.phonepwd;

/**
 * Screen side of changing the password with the bound phone and an SMS code.
 */
public interface PhoneChangePwdView {

    void setPresenter(PhoneChangePwdPresenter presenter);

    void onChangePasswordSuccess(String message);

    void onSendCodeSuccess(String smsCode);

    void onRequestFailed(String errorMsg);
}
