/*
 * Gson fills the envelope fields from BaseBean plus the Accounts array; getAccounts returns null,
 * not an empty list, when the response has no Accounts key.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * General/FindAccount answer: the accounts of this device.
 */
public class AccountListResult extends BaseBean {

    @SerializedName("Accounts")
    List<AccountItem> accounts;

    public List<AccountItem> getAccounts() {
        return accounts;
    }
}
