/*
 * showLoginSuccess or showError ends a login, while onPhoneBound and onAccountBound report the
 * binding of a fast-login account along with its LoginInfo. setPresenter takes Object, so
 * implementations cast it.
 */
package com.EldaLio.module.login.contract.login;

import com.EldaLio.api.model.LoginInfo;

/**
 * Screen side of the stored-account, phone-code and fast logins (LoginFirstFragment,
 * AccountSwitchFragment).
 */
public interface LoginView {

    void setPresenter(Object presenter);

    void showLoginSuccess(LoginInfo loginInfo);

    void showError(String msg);

    /**
     * The fast-login account of this device is bound to a phone.
     */
    void onPhoneBound(LoginInfo loginInfo);

    /**
     * The fast-login account of this device is bound to an account.
     */
    void onAccountBound(LoginInfo loginInfo);
}
