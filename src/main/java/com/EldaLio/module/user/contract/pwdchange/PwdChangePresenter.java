/*
 * changePassword takes the old password first and the new one second; start and unsubscribe are
 * the lifecycle pair.
 */
package com.EldaLio.module.user.contract.pwdchange;

import android.content.Context;

/**
 * Presenter side of changing the password with the old one (General/AccountPassword).
 */
public interface PwdChangePresenter {

    void start();

    void unsubscribe();

    void changePassword(Context context, String oldPwd, String newPwd);
}
