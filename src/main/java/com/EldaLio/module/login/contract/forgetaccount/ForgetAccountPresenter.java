/*
 * loadAccounts takes only a Context, so no user input selects the accounts.
 */
package com.EldaLio.module.login.contract.forgetaccount;

import android.content.Context;

/**
 * Presenter side of FindAccountView.
 */
public interface ForgetAccountPresenter {

    void loadAccounts(Context ctx);

    void attach();

    void unsubscribe();
}
