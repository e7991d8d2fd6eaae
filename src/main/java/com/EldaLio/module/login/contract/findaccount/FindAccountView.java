/*
 * Receives a ForgetAccountPresenter. Accounts arrive as a List of AccountItem, and errors as a
 * message string.
 */
package com.EldaLio.module.login.contract.findaccount;

import com.EldaLio.api.model.AccountItem;
import com.EldaLio.module.login.contract.forgetaccount.ForgetAccountPresenter;

import java.util.List;

/**
 * Screen side of "find my account": lists the accounts of this device.
 */
public interface FindAccountView {

    void setPresenter(ForgetAccountPresenter presenter);

    void showAccounts(List<AccountItem> accounts);

    void showError(String msg);
}
