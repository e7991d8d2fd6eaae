/*
 * Gson fills the update notice from the init answer. All four fields are Strings that default to
 * empty, so Status must be compared as text such as "1", not as a number.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 登录规则：初始化返回的更新公告（Status 0 不更新，1 强制更新，2 建议更新）
 */
public class LoginRuleInfo {

    @SerializedName("Status")
    String status = "";
    @SerializedName("Message")
    String message = "";
    @SerializedName("NoticeUrl")
    String noticeUrl = "";
    /**
     * "0" means no notice before login.
     */
    @SerializedName("NoticeFlag")
    String noticeFlag = "";

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getNoticeFlag() {
        return noticeFlag;
    }
}
