package com.EldaLio.config;

import com.EldaLio.api.model.DeviceInfo;

/**
 * Process-wide settings held in mutable static fields with no locking. Every caller reads and
 * writes the same values. String fields start as "" rather than null.
 */
public class GlobalConfig {
    public static String imei = "";
    public static String gameName = "";
    public static String gameCode = "";
    public static String serverId = "";
    public static String roleId = "";
    public static boolean enableLog = true;
    public static int loginType = -1;
    public static boolean isLoggedIn = false;
    public static boolean isInitialized = false;
    public static boolean isSdkReady = false;
    public static boolean isDeviceReady = false;
    public static boolean isEmulator = false;
    public static boolean isRealNameRequired = false;
    public static String packageName = "";
    public static boolean isMinor = false;
    /**
     * Fixed constants, kept apart from the mutable state above.
     */
    public static final int STATE_LOGIN = 16;
    public static final int STATE_LOGOUT = 17;
    public static final int STATE_PAY = 18;
    public static final int STATE_EXIT = 19;
    public static final int STATE_REPORT = 20;

    public static boolean isNoticeEnabled = true;
    public static String minorNoticeText = "根据2019年10月25日实施的国家新闻出版署关于《防止未成年人沉迷网络游戏的通知》，网络游戏用户必须使用有效身份证件进行实名注册。请广大游戏玩家进行实名注册。";
    public static String touristNoticeText = "游客模式下，游戏数据会在手机恢复出厂参数，或者更换设备后清空，为了保障您的虚拟财产安全，我们建议您使用账号登录/手机登录进行游戏";
    public static String minorNoticeWithHourText = "根据2019年10月25日实施的国家新闻出版署关于《防止未成年人沉迷网络游戏的通知》，网络游戏用户必须使用有效身份证件进行实名注册。请广大游戏玩家进行实名注册。注意：若没有实名制，只允许体验一个小时！！！";

    public static int retryCount = 0;
    public static String serverUrl = "";
    /**
     * Never used alone as a key. AdsUtil appends signSuffix and passes the joined string to
     * HttpUtils.signParams, so changing either value changes every request signature.
     */
    public static String secretKey = "YOUR_SIGN_KEY";

    public static String gameVersion = "";
    public static String osVersion = "";
    public static String brand = "";
    public static String androidId = "";
    public static String appName = "";
    public static boolean isRealName = false;
    public static boolean deviceInfoReady = false;
    public static boolean isTourist = false;
    public static String baseUrl = "";

    public static String signSuffix = "";

    public static String deviceId = "";
    public static String oaid = "";
    public static String serialNumber = "";

    /**
     * Final, so callers cannot change the reported version at runtime.
     */
    public static final String sdkVersion = "6.2";
    public static final String protocolVersion = "1";

    public static boolean isAgreed = false;
    public static boolean isGuest = false;

    public static String emulatorWarning = "本游戏禁止在模拟器上注册并登录";

    public static boolean isAutoLogin = true;

    public static boolean isShowNotice = true;

    public static int payCount = 0;

    public static boolean isSoundOn = true;
    public static boolean isVibrateOn = true;
    public static boolean isDebugMode = false;
    public static String userId = "";
    public static String token = "";
    public static String deviceModel = "";
    public static String appVersion = "";
    public static String channel = "";

    /**
     * A null deviceInfo throws NullPointerException before any field is written. Only these six
     * fields are overwritten, and deviceInfoReady is set last. Fields such as oaid and androidId
     * are left as they were.
     */
    public static void applyDeviceInfo(DeviceInfo deviceInfo) {
        userId = deviceInfo.getUserId();
        token = deviceInfo.getToken();
        appVersion = deviceInfo.getAppVersion();
        channel = deviceInfo.getChannel();
        imei = deviceInfo.getImei();
        deviceModel = deviceInfo.getDeviceModel();
        deviceInfoReady = true;
    }
}
