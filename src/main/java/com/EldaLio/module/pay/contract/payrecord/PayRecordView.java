/*
 * Records arrive as an ArrayList of OrderRecord, or as a message string when loading fails.
 */
package com.EldaLio.module.pay.contract.payrecord;

import com.EldaLio.api.model.OrderRecord;

import java.util.ArrayList;

/**
 * Screen side of the pay record list.
 */
public interface PayRecordView {

    void setPresenter(PayRecordPresenter presenter);

    void onLoadSuccess(ArrayList<OrderRecord> records);

    void onLoadFailed(String msg);
}
