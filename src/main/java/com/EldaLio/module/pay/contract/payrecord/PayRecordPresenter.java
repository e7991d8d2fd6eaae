/*
 * loadRecords takes a count alongside the Context; subscribe and unsubscribe frame the presenter's
 * use.
 */
package com.EldaLio.module.pay.contract.payrecord;

import android.content.Context;

/**
 * Presenter side of PayRecordView: loads the current user's latest orders.
 */
public interface PayRecordPresenter {

    void loadRecords(Context context, int count);

    void subscribe();

    void unsubscribe();
}
