/*
 * Gson builds this from the init answer, keeping the envelope from BaseBean and adding service
 * contacts, channel and device ids, debug and report switches, the report interval and two
 * notices. String fields start as empty strings and loginRuleInfo as an empty rule, and those
 * values stay when a key is missing. When their keys are missing, reportSwitch falls back to
 * false, timeout, fallbackTimeout and trackingFlag fall back to 0, and realNameInfo falls back to
 * null. A missing TrackingFlag therefore reads as 0. Only getters exist, so the values change only
 * by parsing a new answer.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 初始化（Basic/Init）返回的配置：客服信息、调试与上报开关、在线时长轮询间隔、登录公告和实名公告
 */
public class DeviceInfo extends BaseBean {

    /**
     * The customer-service entries GlobalConfig.applyDeviceInfo copies out: the phone number, the
     * QQ number, the QQ group number and the QQ chat URL.
     */
    @SerializedName("ServicePhone")
    String servicePhone = "";
    @SerializedName("ServiceQQ")
    String serviceQQ = "";
    @SerializedName("QQGroup")
    String qqGroup = "";
    @SerializedName("QQUrl")
    String qqUrl = "";
    @SerializedName("Channel")
    String channel = "";
    @SerializedName("Imei")
    String imei = "";

    @SerializedName("DebugFlag")
    String debugFlag = "";
    @SerializedName("DebugUrl")
    String debugUrl = "";
    /**
     * Reads false when the answer has no ReportSwitch.
     */
    @SerializedName("ReportSwitch")
    boolean reportSwitch;
    /**
     * Minutes between online-time reports; FallbackTimeout is used when Timeout is not positive.
     */
    @SerializedName("Timeout")
    int timeout;
    /**
     * Example: Timeout 0 with FallbackTimeout 5 gives a 5-minute interval, while Timeout 3 is used
     * whatever the fallback is.
     */
    @SerializedName("FallbackTimeout")
    int fallbackTimeout;
    /**
     * 0 shows the float ball.
     */
    @SerializedName("TrackingFlag")
    int trackingFlag;
    @SerializedName("WelcomeMessage")
    String welcomeMessage = "";

    /**
     * Never null: a response without LoginRule gives an empty rule, so no notice is shown.
     */
    @SerializedName("LoginRule")
    LoginRuleInfo loginRuleInfo = new LoginRuleInfo();
    /**
     * This field has no initializer, so unlike loginRuleInfo it is null when the answer has no
     * RealName; check it before reading its fields.
     */
    @SerializedName("RealName")
    RealNameInfo realNameInfo;

    public String getServicePhone() {
        return servicePhone;
    }

    public String getServiceQQ() {
        return serviceQQ;
    }

    public String getQqGroup() {
        return qqGroup;
    }

    public String getQqUrl() {
        return qqUrl;
    }

    public String getChannel() {
        return channel;
    }

    public String getImei() {
        return imei;
    }

    /**
     * Returns the envelope's Message under a second name.
     */
    public String getErrorMessage() {
        return getMessage();
    }

    public String getDebugFlag() {
        return debugFlag;
    }

    public String getDebugUrl() {
        return debugUrl;
    }

    public boolean getReportSwitch() {
        return reportSwitch;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getFallbackTimeout() {
        return fallbackTimeout;
    }

    public int getTrackingFlag() {
        return trackingFlag;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public LoginRuleInfo getLoginRuleInfo() {
        return loginRuleInfo;
    }

    public RealNameInfo getRealNameInfo() {
        return realNameInfo;
    }
}
