/*
 * Gson maps each field from its capitalized JSON key through @SerializedName. A key missing from
 * the JSON leaves that field null, and the getters return it as is.
 */
package com.EldaLio.net.model;

import com.EldaLio.api.model.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 分享配置：分享编号、分享文字与分享图片地址
 */
public class ShareInfo extends BaseBean {

    @SerializedName("ShareId")
    String shareId;
    @SerializedName("ShareText")
    String shareText;
    @SerializedName("ShareImageUrl")
    String shareImageUrl;

    public String getShareId() {
        return shareId;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }
}
