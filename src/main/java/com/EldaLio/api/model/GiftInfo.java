/*
 * Gson fills one gift bag entry. The gift list, the received list and the detail answer all share
 * this one shape. All four fields are Strings and stay null when their key is absent from an
 * entry.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One gift bag, as the gift list, the received list and the detail give it. GiftCode is the code
 * of a received gift, empty while it is not received.
 */
public class GiftInfo {

    @SerializedName("GiftId")
    String giftId;
    @SerializedName("GiftName")
    String giftName;
    @SerializedName("Content")
    String content;
    @SerializedName("GiftCode")
    String giftCode;

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getContent() {
        return content;
    }

    public String getGiftCode() {
        return giftCode;
    }
}
