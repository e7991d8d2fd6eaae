/*
 * Reads Result and Data itself, because Data is an object rather than the string BaseBean expects.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * General/UserReal answer: the real name and ID number this user verified with.
 */
public class UserInfoBean {

    @SerializedName("Result")
    int code;
    @SerializedName("Data")
    RealNameData data;

    public int getCode() {
        return code;
    }

    public RealNameData getData() {
        return data;
    }

    /**
     * Holds the verified name and ID number as plain Strings; either one is null when its key is
     * missing.
     */
    public static class RealNameData {
        @SerializedName("RealName")
        String realName;
        @SerializedName("IdCardNum")
        String idCardNum;

        public String getRealName() {
            return realName;
        }

        public String getIdCardNum() {
            return idCardNum;
        }
    }
}
