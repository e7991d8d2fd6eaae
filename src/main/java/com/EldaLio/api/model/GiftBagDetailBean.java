/*
 * Reads Result and Data directly rather than extending BaseBean, because Data here is a GiftInfo
 * object while BaseBean types Data as a String.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gift/ShowGift answer: one gift bag.
 */
public class GiftBagDetailBean {

    @SerializedName("Result")
    int code;
    @SerializedName("Data")
    GiftInfo data;

    public int getCode() {
        return code;
    }

    public GiftInfo getData() {
        return data;
    }
}
