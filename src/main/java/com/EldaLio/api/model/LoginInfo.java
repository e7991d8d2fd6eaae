/*
 * Gson model of a login response, extending BaseBean: each annotated field is filled from its
 * capitalized JSON key, and the rest hold defaults when a key is absent. Getters expose the
 * values, and setters let the app change them afterwards, except setSecretToken, which keeps the
 * deserialized value. NickName, FloatSetting and OnlineLimitSwitch are read-only and set only from
 * JSON.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * POJO表示登录实体类
 */
public class LoginInfo extends BaseBean {


    /**
     * UserCode : 10000000
     * UserName : 示例用户
     * LoginToken: <LOGIN_TOKEN>
     * SecretToken: <SECRET_TOKEN>
     * Mobile : 0
     * IDCard : 0
     * OneKey : 1
     * MobileNum : ""
     * AccountName : demo_account
     * loginStatus:1
     */
    @SerializedName("Mobile")
    int mobile;
    @SerializedName("IDCard")
    int idCard;
    @SerializedName("OneKey")
    int oneKey;
    /**
     * mobileNum and accountName have no initializer, so they are null when the response omits
     * them, unlike the String fields below that default to "".
     */
    @SerializedName("MobileNum")
    String mobileNum;
    @SerializedName("AccountName")
    String accountName;
    @SerializedName("LoginStatus")
    int loginStatus;
    @SerializedName("Register")
    int register;
    @SerializedName("Age")
    int age;
    /**
     * Defaults to "" so callers reading a response without UserCode get an empty string, not null.
     */
    @SerializedName("UserCode")
    String userCode = "";

    @SerializedName("UserName")
    String userName = "";

    @SerializedName("LoginToken")
    String loginToken = "";

    @SerializedName("SecretToken")
    String secretToken = "";

    /**
     * Has no SerializedName, so Gson matches the key "extraParam" as spelled; otherwise it stays
     * "" until setExtraParam.
     */
    String extraParam = "";
    /**
     * Stays 1 when IDCardKey is absent, while IDCard defaults to 0.
     */
    @SerializedName("IDCardKey")
    int idCardKey = 1;

    /**
     * -1 is kept when the response has no Adult key, so it differs from any value the server sends
     * as 0.
     */
    @SerializedName("Adult")
    int adult = -1;

    /**
     * Like extraParam, it is not renamed for JSON and starts at "0".
     */
    String extraCode = "0";
    @Override
    public String toString () {
        // Lists the login fields and tokens but leaves out age, idCardKey, extraParam, extraCode
        // and the three fields at the end.
        return "LoginDao{" +
                "UserCode='" + userCode + '\'' +
                ", UserName='" + userName + '\'' +
                ", LoginToken='" + loginToken + '\'' +
                ", SecretToken='" + secretToken + '\'' +
                ", Mobile=" + mobile +
                ", IDCard=" + idCard +
                ", OneKey=" + oneKey +
                ", MobileNum=" + mobileNum +
                ", AccountName='" + accountName + '\'' +
                ", loginStatus='" + loginStatus + '\'' +
                ", register='" + register + '\'' +
                ", Adult='" + adult + '\'' +
                '}';
    }

    public int getOneKey () {
        return oneKey;
    }

    public void setOneKey (int oneKey) {
        this.oneKey = oneKey;
    }

    public String getExtraParam () {
        return extraParam;
    }

    public void setExtraParam (String extraParam) {
        this.extraParam = extraParam;
    }

    public String getUserCode () {
        return userCode;
    }

    public void setUserCode (String userCode) {
        this.userCode = userCode;
    }

    public String getUserName () {
        return userName;
    }

    public void setUserName (String userName) {
        this.userName = userName;
    }

    public String getLoginToken () {
        return loginToken;
    }

    public void setLoginToken (String loginToken) {
        this.loginToken = loginToken;
    }

    public String getSecretToken () {
        return secretToken;
    }

    /**
     * The argument is discarded, so only Gson, which writes the field directly, fills secretToken;
     * getSecretToken returns that value or "".
     */
    public void setSecretToken (String secretToken) {
        // 不修改secretToken
    }

    public int getMobile () {
        return mobile;
    }

    public void setMobile (int mobile) {
        this.mobile = mobile;
    }

    public int getIdCard () {
        return idCard;
    }

    public void setIdCard (int idCard) {
        this.idCard = idCard;
    }

    public String getMobileNum () {
        return mobileNum;
    }

    public void setMobileNum (String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public String getAccountName () {
        return accountName;
    }

    public void setAccountName (String accountName) {
        this.accountName = accountName;
    }

    public int getLoginStatus () {
        return loginStatus;
    }

    public void setLoginStatus (int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getRegister () {
        return register;
    }

    public void setRegister (int register) {
        this.register = register;
    }

    public int getIdCardKey () {
        return idCardKey;
    }

    public void setIdCardKey (int idCardKey) {
        this.idCardKey = idCardKey;
    }


    public String getExtraCode() {
        return extraCode;
    }

    public void setExtraCode(String extraCode) {
        this.extraCode = extraCode;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Shown to the game instead of UserName when not empty.
     */
    @SerializedName("NickName")
    String nickName = "";

    /**
     * Float-ball setting of this user.
     */
    @SerializedName("FloatSetting")
    String floatSetting = "";

    /**
     * "1" limits the online time of a player without real name in forced real-name mode.
     */
    @SerializedName("OnlineLimitSwitch")
    String onlineLimitSwitch = "0";

    /**
     * No setter exists for the last three fields, so they change only through deserialization.
     */
    public String getNickName() {
        return nickName;
    }

    public String getFloatSetting() {
        return floatSetting;
    }

    /**
     * Returned as text, "0" when the key is absent, not parsed to a number.
     */
    public String getOnlineLimitSwitch() {
        return onlineLimitSwitch;
    }
}
