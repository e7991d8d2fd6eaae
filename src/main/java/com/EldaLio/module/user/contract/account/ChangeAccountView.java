/*
 * setPresenter takes Object, so any presenter type compiles; results arrive as plain text
 * messages.
 */
package com.EldaLio.module.user.contract.account;

/**
 * Screen side of binding a permanent account name and password to the current user.
 */
public interface ChangeAccountView {

    void setPresenter(Object presenter);

    void onBindSuccess(String msg);

    void showToast(String msg);
}
