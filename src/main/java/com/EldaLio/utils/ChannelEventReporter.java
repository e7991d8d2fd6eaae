/*
 * Sends registration, login and payment events to several advertising and analytics SDKs
 * (AppLog/GameReportHelper, GDTAction, TurboAgent and GismSDK), each behind its own GlobalConfig
 * flag. Every SDK call is mirrored to ReportLogUtil as a small JSON object tagged with a channel
 * name such as "jrtt", "gdt", "ks" or "uc". reportRegister handles sign-up and login, and it turns
 * LoginInfo's numeric register code into a type string. PaymentChecker creates a new instance
 * after a payment is confirmed and calls the purchase methods for each enabled channel. No state
 * is kept between calls except the three login-type constants.
 */
package com.EldaLio.utils;

import android.text.TextUtils;
import android.util.Log;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.api.model.LoginInfo;
import com.EldaLio.api.model.PaymentStatus;
import com.EldaLio.common.LApplication;
import com.EldaLio.user.LoginUser;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.elsavia.sdk.GismEventBuilder;
import com.elsavia.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields besides constants, so instances are interchangeable and cheap to create per
 * report.
 */
public class ChannelEventReporter {

    /**
     * Login-type strings passed to GameReportHelper.onEventLogin and mirrored through reportLogin;
     * they are chosen from the type of the most recently stored login user.
     */
    public static final String PHONE_LOGIN = "phone_login";
    public static final String ACCOUNT_LOGIN = "account_login";
    public static final String FAST_LOGIN = "fast_login";


    /**
     * 上报注册事件
     *
     * @param loginInfo LoginInfo
     */
    public void reportRegister(LoginInfo loginInfo) {
        // reportGismRegister runs first and checks only gismEnabled, so the UC report does not
        // depend on the jrtt, gdt or kwai flags below.
        Log.i("otherChannelReport", "call: ........ ");
        reportGismRegister(loginInfo);
        if (GlobalConfig.jrttEnabled) {
            // The user code is set before any event so that the register and login events below
            // are attributed to this user.
            AppLog.setUserUniqueID(loginInfo.getUserCode());
            String registerType = "";
            // A register code of 0 means this login is not a sign-up, and no register event is
            // sent. Codes outside 1..6 leave registerType empty, so again nothing is sent: for
            // example, 7 skips both the SDK call and the log.
            int register = loginInfo.getRegister();
            if (register != 0) {
                switch (register) {
                    case 1:
                        registerType = "phone_register";
                        break;
                    case 2:
                        registerType = "account_register";
                        break;
                    case 3:
                        registerType = "one_key_register";
                        break;
                    case 4:
                        registerType = "phone_verification_code_register";
                        break;
                    case 5:
                        registerType = "fast_game_register";
                        break;
                    case 6:
                        registerType = "fuse_register";
                        break;
                }
                if (!TextUtils.isEmpty(registerType)) {
                    // The SDK event goes first; the JSON mirror below is only logging, and if it
                    // fails the event has already been sent.
                    GameReportHelper.onEventRegister(registerType, true);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("setRegister", registerType);
                        ReportLogUtil.getInstance().reportLog(LApplication.getAppContext(), jsonObject, null, 3, 6, "jrtt");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A login event is sent only for the last stored user (this login) and only for these
            // three types; any other type sends nothing.
            List<LoginUser> loginUsers = LocalUserStore.getLoginUsers();
            // This login block is outside the register != 0 check, so a plain login with register
            // 0 still reports a login event, provided the stored user list is non-empty.
            if (loginUsers != null && loginUsers.size() > 0) {
                LoginUser loginUser = loginUsers.get(loginUsers.size() - 1);
                if (loginUser != null) {
                    switch (loginUser.getType()) {
                        case PHONE_CODE:
                            GameReportHelper.onEventLogin(PHONE_LOGIN, true);
                            LogUtils.logDebug("今日头条  --> 登录  EventUtils.setLogin  -->  " + PHONE_LOGIN);
                            reportLogin(PHONE_LOGIN);
                            break;
                        case ACCOUNT_PWD:
                            GameReportHelper.onEventLogin(ACCOUNT_LOGIN, true);
                            LogUtils.logDebug("今日头条  --> 登录  EventUtils.setLogin  -->  " + ACCOUNT_LOGIN);
                            reportLogin(ACCOUNT_LOGIN);
                            break;
                        case FAST_LOGIN:
                            GameReportHelper.onEventLogin(FAST_LOGIN, true);
                            LogUtils.logDebug("今日头条  --> 登录  EventUtils.setLogin  -->  " + FAST_LOGIN);
                            reportLogin(FAST_LOGIN);
                            break;
                    }
                }
            }
        }

        if (GlobalConfig.gdtEnabled) {
            // GDTAction.setUserUniqueId is called whenever gdt is enabled, even when no register
            // event follows because the code is 0.
            int register = loginInfo.getRegister();
            GDTAction.setUserUniqueId(loginInfo.getUserCode());
            String registerType = "";
            if (register != 0) {
                switch (register) {
                    case 1:
                        registerType = "phone_register";
                        break;
                    case 2:
                        registerType = "account_register";
                        break;
                    case 3:
                        registerType = "one_key_register";
                        break;
                    case 4:
                        registerType = "phone_verification_code_register";
                        break;
                    case 5:
                        registerType = "fast_game_register";
                        break;
                    case 6:
                        registerType = "fuse_register";
                        break;
                }
                // The same mapping as the jrtt block, so only codes 1..6 produce a REGISTER
                // action.
                if (!TextUtils.isEmpty(registerType)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("REGISTER_METHOD", registerType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If the put above threw, the action is still sent, with an empty JSON object.
                    GDTAction.logAction("REGISTER", jsonObject);
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("REGISTER", "REGISTER");
                        jsonObject1.put("registerMethod", registerType);
                        // The mirror JSON carries both a marker key and the method, for example
                        // {"REGISTER":"REGISTER","registerMethod":"account_register"} for code 2.
                        ReportLogUtil.getInstance().reportLog(LApplication.getAppContext(), jsonObject1, null, 3, 2, "gdt");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (GlobalConfig.kwaiEnabled) {
            // Unlike the other channels, any non-zero code triggers onRegister, including codes
            // outside 1..6. The log stores the raw number as a string, so code 5 becomes "5".
            int register = loginInfo.getRegister();
            if (register != 0) {
                TurboAgent.onRegister();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("setRegister", register + "");
                    ReportLogUtil.getInstance().reportLog(LApplication.getAppContext(), jsonObject, null, 3, 29, "ks");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * The default is "unknown" instead of empty, so an unmapped non-zero code such as 9 still
     * sends a register event typed "unknown". The isEmpty check below therefore passes for every
     * non-zero code.
     */
    private void reportGismRegister(LoginInfo loginInfo) {
        if (GlobalConfig.gismEnabled) {
            int register = loginInfo.getRegister();
            if (register != 0) {
                String registerType = "unknown";
                switch (register) {
                    case 1:
                        registerType = "phone_register";
                        break;
                    case 2:
                        registerType = "account_register";
                        break;
                    case 3:
                        registerType = "one_key_register";
                        break;
                    case 4:
                        registerType = "phone_verification_code_register";
                        break;
                    case 5:
                        registerType = "fast_game_register";
                        break;
                    case 6:
                        registerType = "fuse_register";
                        break;
                }
                if (!TextUtils.isEmpty(registerType)) {
                    // The event always reports isRegisterSuccess(true); no failed-registration
                    // path exists here.
                    GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType(registerType).build());
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("setRegister", registerType);
                        ReportLogUtil.getInstance().reportLog(LApplication.getAppContext(), jsonObject, null, 3, 7, "uc");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Called only from the jrtt login switch in reportRegister. A JSONException is swallowed
     * without logging, so a failed mirror is silent.
     */
    private void reportLogin(String loginType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("setLogin", loginType);
            ReportLogUtil.getInstance().reportLog(LApplication.getAppContext(), jsonObject, null, 5, 6, "jrtt");
        } catch (JSONException e) {

        }
    }

    /**
     * 上报广点通订单
     *
     * @param paymentStatus PaymentStatus
     */
    public void reportGdtOrder(PaymentStatus paymentStatus) {
        // Gated on gdtEnabled here as well, even though PaymentChecker already checks it, so
        // callers elsewhere cannot send GDT events while the channel is off.
        Log.e("检查数据 是否广点通== ", GlobalConfig.gdtEnabled + "");
        if (GlobalConfig.gdtEnabled) {
            // The "GdtForWx" manifest meta value chooses the mode: exactly "true" gives 1, and
            // anything else (absent, empty, "TRUE") gives 0.
            String gdtForWx = NetworkUtils.getMetaValue(LApplication.getAppContext(), "GdtForWx");
            final int gdtPayMethod = !TextUtils.isEmpty(gdtForWx) && "true".equals(gdtForWx) ? 1 : 0;
            // COMPLETE_ORDER is sent only for a new user while gdtPayMethod is 0. For example, a
            // new user with GdtForWx unset gets COMPLETE_ORDER plus PURCHASE, while with GdtForWx
            // "true" only PURCHASE is sent.
            if (paymentStatus.getNewUser() == 1) {
                if (gdtPayMethod == 0) {
                    Log.e("检查数据 gdtPayMethod== ", "广点通下单接口调用 === " + paymentStatus.toString());
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("value", paymentStatus.getAmountInCents());
                        GDTAction.logAction("COMPLETE_ORDER", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If the amount cannot be put into the JSON, the action is still reported
                        // without parameters, so the order event is not lost.
                        GDTAction.logAction("COMPLETE_ORDER");
                    }
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("COMPLETE_ORDER", "COMPLETE_ORDER");
                        jsonObject1.put("amount", paymentStatus.getAmountInCents());
                        ReportLogUtil.getInstance().reportLog(LApplication.getAppContext(), jsonObject1, null, 4, 2, "gdt");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // PURCHASE is reported on every call while gdt is enabled, whatever the user's
            // new-user flag or pay mode is.
            reportGdtPurchase(paymentStatus);
        }
    }

    /**
     * The outer catch covers the put before logAction, so if the amount cannot be added, no
     * PURCHASE action is sent. The inner try keeps a failed mirror from affecting the action that
     * was already sent.
     */
    private void reportGdtPurchase(PaymentStatus paymentStatus) {
        try {
            Log.e("检查数据 gdtPayMethod== ", "广点通支付接口调用 === " + paymentStatus.toString());
            JSONObject jsonObject = new JSONObject();
            // GDT receives the amount through getAmountInCents, while the jrtt, kwai and gism
            // reports use the int, double and float getters.
            jsonObject.put("value", paymentStatus.getAmountInCents());
            GDTAction.logAction("PURCHASE", jsonObject);
            try {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("PURCHASE", "PURCHASE");
                jsonObject2.put("amount", paymentStatus.getAmountInCents());
                ReportLogUtil.getInstance().reportLog(LApplication.getAppContext(), jsonObject2, null, 2, 2, "gdt");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报今日头条订单
     *
     * @param paymentStatus PaymentStatus
     */
    public void reportJrttPurchase(PaymentStatus paymentStatus) {
        // No flag or status check is made here; the caller must check jrttEnabled. The purchase is
        // reported with success true and the integer amount, whatever paymentStatus.getStatus()
        // holds.
        Log.i("jrttPay", "jrttPayMethod: " + paymentStatus.toString());
        GameReportHelper.onEventPurchase(null, null, null, 1, null, null, true, paymentStatus.getAmountInt());
        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("setPurchase", paymentStatus.getAmountInt());
            ReportLogUtil.getInstance().reportLog(LApplication.getAppContext(), jsonObject2, null, 2, 6, "jrtt");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报快手订单
     *
     * @param paymentStatus PaymentStatus
     */
    public void reportKsPurchase(PaymentStatus paymentStatus) {
        try {
            // Only status "0" is reported. Any exception, including a null status or amount, is
            // caught and printed, so nothing reaches TurboAgent.
            if ("0".equals(paymentStatus.getStatus())) {
                TurboAgent.onPay(paymentStatus.getAmountDouble());
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("setPurchase", paymentStatus.getAmountDouble());
                ReportLogUtil.getInstance().reportLog(LApplication.getAppContext(), jsonObject2, null, 2, 29, "ks");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The payment event is sent with isPaySuccess(true) before the status is checked, so it goes
     * out for any status. Only the ReportLogUtil mirror is limited to status "0".
     */
    public void reportGismPayment(PaymentStatus paymentStatus) {
        try {
            // The "okAgent" manifest meta value is passed as the pay channel name, exactly as
            // NetworkUtils returns it.
            String channelName = NetworkUtils.getMetaValue(LApplication.getAppContext(), "okAgent");
            GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(paymentStatus.getAmountFloat())
                    .payChannelName(channelName).build());
            if ("0".equals(paymentStatus.getStatus())) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("setPurchase", paymentStatus.getAmountFloat());
                ReportLogUtil.getInstance().reportLog(LApplication.getAppContext(), jsonObject2, null, 2, 7, "uc");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
