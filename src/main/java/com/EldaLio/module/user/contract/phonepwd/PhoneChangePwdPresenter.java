/*
 * sendVerifyCode sends the SMS code to a phone, and changePassword then takes the new password,
 * that phone and the received code; start and unsubscribe are the lifecycle pair.
 */
package com.EldaLio.module.user.contract.phonepwd;

import android.content.Context;

/**
 * Presenter side of changing the password by phone: the SMS code (type 4), then
 * General/MobilePassword.
 */
public interface PhoneChangePwdPresenter {

    void start();

    void unsubscribe();

    void sendVerifyCode(Context context, String phone);

    void changePassword(Context context, String password, String phone, String code);
}
