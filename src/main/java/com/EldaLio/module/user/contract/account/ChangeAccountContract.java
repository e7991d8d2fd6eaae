/*
 * Declares start, unsubscribe and bindAccount, which takes the account name and password together
 * with a Context.
 */
package com.EldaLio.module.user.contract.account;

import android.content.Context;

/**
 * Presenter side of binding a permanent account (General/BindUser).
 */
public interface ChangeAccountContract {

    void start();

    void unsubscribe();

    void bindAccount(Context context, String account, String password);
}
