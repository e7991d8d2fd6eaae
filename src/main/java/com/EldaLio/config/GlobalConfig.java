/*
 * Process-wide mutable state for the SDK, held in public static fields: device and game identity,
 * login and account status, real-name and payment flags, channel switches, server addresses,
 * player notice texts and the keys used to sign and encrypt requests. Other classes read and write
 * the fields directly with no accessors, so each value depends on the order of calls, and the
 * defaults here hold until some code assigns them. applyDeviceInfo is the one method; it copies a
 * set of device fields in one step and then marks deviceInfoReady.
 */
package com.EldaLio.config;

import com.EldaLio.api.model.DeviceInfo;

public class GlobalConfig {
    public static String imei = "";
    public static String gameName = "";
    public static String gameCode = "";
    public static String serverId = "";
    public static String roleId = "";
    /**
     * A few switches start true (enableLog, isNoticeEnabled, isAutoLogin, isShowNotice, isSoundOn,
     * isVibrateOn, loginEnabled, networkAvailable, floatBallEnabled, showGiftBag), so they are in
     * effect until some code turns them off.
     */
    public static boolean enableLog = true;
    public static int loginType = -1;
    /**
     * Of the ready and status flags, the only one this class sets is deviceInfoReady, through
     * applyDeviceInfo.
     */
    public static boolean isLogin = false;
    public static boolean initialized = false;
    public static boolean isSdkReady = false;
    public static boolean isDeviceReady = false;
    public static boolean isEmulator = false;
    public static boolean forceRealName = false;
    public static String packageName = "";
    public static boolean isMinor = false;
    /**
     * The STATE_ codes and the two version strings are final, unlike every other field here, so
     * they cannot change at run time.
     */
    public static final int STATE_LOGIN = 16;
    public static final int STATE_LOGOUT = 17;
    public static final int STATE_PAY = 18;
    public static final int STATE_EXIT = 19;
    public static final int STATE_REPORT = 20;

    public static boolean isNoticeEnabled = true;
    public static String minorNoticeText = "根据2019年10月25日实施的国家新闻出版署关于《防止未成年人沉迷网络游戏的通知》，网络游戏用户必须使用有效身份证件进行实名注册。请广大游戏玩家进行实名注册。";
    public static String fastGameTip = "游客模式下，游戏数据会在手机恢复出厂参数，或者更换设备后清空，为了保障您的虚拟财产安全，我们建议您使用账号登录/手机登录进行游戏";
    /**
     * Starts with the full text of minorNoticeText and appends one more sentence; the two are
     * separate literals, so a change to the shared part must be made in both.
     */
    public static String minorNoticeWithHourText = "根据2019年10月25日实施的国家新闻出版署关于《防止未成年人沉迷网络游戏的通知》，网络游戏用户必须使用有效身份证件进行实名注册。请广大游戏玩家进行实名注册。注意：若没有实名制，只允许体验一个小时！！！";

    public static int retryCount = 0;
    public static String serverUrl = "";
    /**
     * AdsUtil joins it with signSuffix, secretKey first, to form the key it passes to
     * HttpUtils.signParams for both ad requests.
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

    public static String signSuffix = "YOUR_SIGN_SUFFIX_PADDING";

    public static String deviceId = "";
    public static String oaid = "";
    public static String serialNumber = "";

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
    public static boolean debugMode = false;
    public static String servicePhone = "";
    public static String serviceQQ = "";
    public static String qqUrl = "";
    public static String qqGroup = "";
    public static String channel = "";
    public static String okAgent = "";
    public static String debugUrl = "";

    /**
     * Login state, written by OkGameSdk from the login result and read by the account pages.
     */
    public static boolean isLogout = false;
    /**
     * isAdult is independent of isMinor; nothing here keeps them opposite, so both can be false at
     * once.
     */
    public static boolean isAdult = false;
    public static boolean isBindPhone = false;
    public static String boundPhone = "";
    public static String userName = "";
    public static String userCode = "";
    public static String userKey = "";
    public static boolean isTempAccount = false;
    public static boolean accountSwitched = false;
    public static boolean needBindAccount = false;
    public static boolean loginSuccess = false;
    public static boolean changeAccountEnabled = false;
    public static boolean statusOk = false;
    public static boolean loginEnabled = true;
    public static String loginDisabledTip = "";
    public static boolean networkAvailable = true;
    public static String networkErrorMsg = "";

    /**
     * Real-name and online-time rules. pollingInterval is in minutes; 0 leaves polling off.
     */
    public static boolean onlineLimitEnabled = false;
    public static int pollingInterval = 0;
    public static boolean onlineSaveEnabled = false;
    public static boolean isRealNameOnly = false;
    public static boolean shouldQueryRealName = false;
    public static boolean realNamePending = false;

    /**
     * Float ball and user-centre switches. floatBallEnabled starts true; hiding the ball clears
     * it and shaking the phone sets it again.
     */
    public static boolean floatBallEnabled = true;
    public static String floatSetting = "";
    public static boolean hideSwitchAccount = false;
    public static boolean showGiftBag = true;

    /**
     * Payment state.
     */
    public static boolean isPaying = false;
    public static String payingOrderId = "";
    public static boolean pendingLogout = false;
    public static String payChannel = "";
    public static String loginPath = "";
    public static String payPath = "";

    /**
     * Channel SDK switches, each set once its SDK has started.
     */
    public static boolean gdtEnabled = false;
    public static boolean jrttEnabled = false;
    public static boolean gismEnabled = false;
    public static boolean kwaiEnabled = false;
    public static boolean overTimeReportEnabled = false;
    public static String oaidSupport = "";
    public static String oaidInitCode = "";
    public static String vaid = "";
    public static String aaid = "";

    /**
     * Overwrites six fields from deviceInfo in this order and only then sets deviceInfoReady, so
     * the flag turns true after all are copied; a null deviceInfo throws NullPointerException
     * before any field changes.
     */
    public static void applyDeviceInfo(DeviceInfo deviceInfo) {
        servicePhone = deviceInfo.getServicePhone();
        serviceQQ = deviceInfo.getServiceQQ();
        qqGroup = deviceInfo.getQqGroup();
        channel = deviceInfo.getChannel();
        imei = deviceInfo.getImei();
        qqUrl = deviceInfo.getQqUrl();
        deviceInfoReady = true;
    }

    /**
     * Request keys. SIGN_KEY salts the md5 sign of HttpUtils.signParams; each other pair is joined
     * into the 3DES key of one group of requests, of which only the first 24 bytes are used, so
     * every pair must reach 24 bytes. signKeyHead is also the md5 salt of login passwords.
     * APP_ID is set by SdkInitializer; encryptToken is the login's secret token.
     */
    public static String SIGN_KEY = "YOUR_MD5_SIGN_KEY";
    public static String APP_ID = "";
    public static String signKeyHead = "YOUR_LOGIN_KEY_HEAD_";
    public static String signKeyTail = "YOUR_LOGIN_KEY_TAIL_";
    public static String initKey = "YOUR_INIT_KEY_YOUR_INIT_KEY";
    public static String reportKeyPrefix = "YOUR_REPORT_KEY_YOUR_REPORT_KEY";
    public static String signKeyPrefix = "YOUR_LOG_KEY_PREFIX_";
    public static String signKeySuffix = "YOUR_LOG_KEY_SUFFIX_";
    public static String PART_ONE = "YOUR_SHARE_KEY_PART_ONE_";
    public static String PART_TWO = "YOUR_SHARE_KEY_PART_TWO_";
    public static String userKeyPrefix = "YOUR_USER_KEY_PREFIX_";
    public static String codeKeyPrefix = "YOUR_CODE_KEY_PREFIX_";
    public static String keySuffix = "YOUR_KEY_SUFFIX_";
    public static String signKey = "YOUR_PAY_SIGN_KEY_PADDING";
    public static String encryptToken = "";
}
