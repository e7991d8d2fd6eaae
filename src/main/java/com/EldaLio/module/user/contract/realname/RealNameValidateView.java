/*
 * Submit results arrive through onRealNameSuccess or onRealNameFailed. A query ends either in
 * showRealNameInfo, with the stored name and ID number, or in onQueryRealNameFailed.
 */
package com.EldaLio.module.user.contract.realname;

/**
 * Screen side of the real-name check: submit a name and ID number, or show the stored ones.
 */
public interface RealNameValidateView {

    void setPresenter(RealNameValidatePresenter presenter);

    void onRealNameSuccess(String message);

    void onRealNameFailed(String error);

    void showRealNameInfo(String name, String identityCard);

    void onQueryRealNameFailed(String errorMsg);
}
