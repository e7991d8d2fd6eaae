/*
 * Gson fills one order entry; Amount stays text as sent. Status is an int, so an entry without
 * Status reads as 0, which counts as paid.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One past order in the Pay/Log answer's Data list. Status 0 is paid, 1 is not paid.
 */
public class OrderRecord {

    @SerializedName("OrderId")
    String orderId;
    @SerializedName("Amount")
    String amount;
    @SerializedName("Status")
    int status;
    @SerializedName("Time")
    String time;

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
