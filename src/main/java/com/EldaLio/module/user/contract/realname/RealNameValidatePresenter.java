/*
 * submitRealName sends a name and an ID number, while queryRealName takes only a Context because
 * no user is passed in.
 */
package com.EldaLio.module.user.contract.realname;

import android.content.Context;

/**
 * Presenter side of the real-name check: General/RealName to submit, General/UserReal to query.
 */
public interface RealNameValidatePresenter {

    void subscribe();

    void unsubscribe();

    void submitRealName(Context context, String name, String idNo);

    void queryRealName(Context context);
}
