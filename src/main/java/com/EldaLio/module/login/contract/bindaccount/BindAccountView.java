/*
 * Typed to AccountLoginPresenter. Results arrive as a LoginInfo on success, or as a message string
 * on failure.
 */
package com.EldaLio.module.login.contract.bindaccount;

import com.EldaLio.api.model.LoginInfo;
import com.EldaLio.module.login.contract.accountlogin.AccountLoginPresenter;

/**
 * Screen side of the account + password login.
 */
public interface BindAccountView {

    void setPresenter(AccountLoginPresenter presenter);

    void onLoginSuccess(LoginInfo info);

    void onLoginFailed(String msg);
}
