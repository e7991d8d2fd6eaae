/*
 * Reads Result, Message and Data itself instead of extending BaseBean, because Data here is a list
 * of GiftInfo rather than a string. Each entry's GiftCode holds the received code.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gift/GetOwnGift answer: the gift bags this user has received, each with its code.
 */
public class MyGiftBagBean {

    @SerializedName("Result")
    int code;
    @SerializedName("Message")
    String message;
    @SerializedName("Data")
    List<GiftInfo> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<GiftInfo> getData() {
        return data;
    }
}
