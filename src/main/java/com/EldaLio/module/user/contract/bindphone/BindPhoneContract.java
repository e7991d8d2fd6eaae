/*
 * bindPhone takes the phone, a password and the code sent by sendVerifyCode; subscribe and
 * unsubscribe are the presenter's lifecycle pair.
 */
package com.EldaLio.module.user.contract.bindphone;

import android.content.Context;

/**
 * Presenter side of binding a phone number: the SMS code (type 2), then General/BindMobile.
 */
public interface BindPhoneContract {

    void subscribe();

    void unsubscribe();

    void sendVerifyCode(Context context, String phone);

    void bindPhone(Context context, String phone, String password, String code);
}
