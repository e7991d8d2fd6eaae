/*
 * Adds the List array to the envelope; getCode is the envelope Result, and getList is null when
 * the answer has no List key.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gift/GetList answer: the gift bags this user can receive.
 */
public class GiftBagListBean extends BaseBean {

    @SerializedName("List")
    List<GiftInfo> list;

    public int getCode() {
        return result;
    }

    public List<GiftInfo> getList() {
        return list;
    }
}
