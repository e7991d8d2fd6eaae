/*
 * Gson fills the real-name notice from the init answer; Notice defaults to an empty string when
 * absent.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 实名公告：初始化返回，ShowStatus 为 0 时登录前先显示 Notice
 */
public class RealNameInfo {

    /**
     * Defaults to 1 (not shown) when the response has no ShowStatus.
     */
    @SerializedName("ShowStatus")
    int showStatus = 1;
    @SerializedName("Notice")
    String notice = "";

    public int getShowStatus() {
        return showStatus;
    }

    public String getNotice() {
        return notice;
    }
}
