/*
 * Gson fills one device account from the account list; every field is a String, so a key the
 * response leaves out stays null, and LastTime is kept as the server's text without parsing.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One account of this device in the General/FindAccount answer.
 */
public class AccountItem {

    @SerializedName("UserCode")
    String userId;
    @SerializedName("AccountName")
    String name;
    @SerializedName("MobileNum")
    String phone;
    @SerializedName("GameName")
    String game;
    @SerializedName("LastTime")
    String lastTime;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getGame() {
        return game;
    }

    public String getLastTime() {
        return lastTime;
    }
}
