/*
 * setPresenter takes Object. Results arrive as a LoginInfo, or as a message string on failure.
 */
package com.EldaLio.module.login.contract.phonebind;

import com.EldaLio.api.model.LoginInfo;

/**
 * Screen side of the phone + password login.
 */
public interface PhoneBindView {

    void setPresenter(Object presenter);

    void onLoginResult(LoginInfo loginInfo);

    void onLoginFailed(String msg);
}
