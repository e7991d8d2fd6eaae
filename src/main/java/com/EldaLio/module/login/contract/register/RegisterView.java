/*
 * Success delivers a LoginInfo; showToast is the view's only way to show a message.
 */
package com.EldaLio.module.login.contract.register;

import com.EldaLio.api.model.LoginInfo;

/**
 * Screen side of the account registration.
 */
public interface RegisterView {

    void setPresenter(Object presenter);

    void onRegisterSuccess(LoginInfo loginInfo);

    void showToast(String msg);
}
