/*
 * Adds the user's id, name and real-name state to the envelope; getStatus returns the envelope
 * Result. IDCard is an int, so an answer without it reads as 0, the verified value.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Account state in an answer: the user, and IDCard 0 when the real name is verified.
 */
public class LoginResult extends BaseBean {

    @SerializedName("UserCode")
    String userId;
    @SerializedName("UserName")
    String userName;
    @SerializedName("IDCard")
    int realNameStatus;

    public int getStatus() {
        return result;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
