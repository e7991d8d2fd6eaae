/*
 * Builds one ordered string map per endpoint for the request signer. Every builder starts from
 * buildBaseParams, so each map opens with the same six device, channel and time entries, then
 * appends its own keys. Several builders nest: buildReceiveParams builds on buildGiftDetailParams,
 * which builds on buildUserInfoParams. Each call returns a new map the caller owns, so changing
 * one never affects another request. All values are strings; ints are converted with
 * String.valueOf.
 */
package com.EldaLio.api.params;

import android.content.Context;
import android.os.Build;

import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.config.GlobalConfig;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * 请求参数的构造：每个接口一组参数，先放公共的设备参数，再放接口自己的参数。结果交给
 * HttpUtils.signParams 签名加密。
 */
public class AppContext {

    /**
     * 公共参数：设备、渠道与时间
     */
    public static LinkedHashMap<String, String> buildBaseParams() {
        // LinkedHashMap keeps insertion order, so iterating the map gives the common keys first
        // and then each builder's keys in the order they are put.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The GlobalConfig values are read at call time, so a map built before they are set
        // carries whatever they hold then; LinkedHashMap accepts a null value.
        params.put("DeviceId", GlobalConfig.deviceId);
        params.put("Oaid", GlobalConfig.oaid);
        params.put("Agent", GlobalConfig.okAgent);
        params.put("Model", Build.MODEL);
        params.put("OsVersion", Build.VERSION.RELEASE);
        // Unix time in whole seconds: 5999 milliseconds divides to 5 and is sent as "5", so two
        // maps built within the same second carry the same Time.
        params.put("Time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    public static LinkedHashMap<String, String> buildBaseParams(Context context) {
        // Gives the same map as the no-argument form.
        return buildBaseParams();
    }

    /**
     * 初始化
     */
    public static LinkedHashMap<String, String> buildInitParams(Context context) {
        LinkedHashMap<String, String> params = buildBaseParams();
        // The package name is the only entry added to the common ones.
        params.put("PackageName", context.getPackageName());
        return params;
    }

    /**
     * 崩溃日志上传
     */
    public static LinkedHashMap<String, String> buildLogParams(Context context, String log) {
        LinkedHashMap<String, String> params = buildBaseParams();
        // The whole log text goes in as one value.
        params.put("Log", log);
        return params;
    }

    /**
     * 角色上报
     */
    public static LinkedHashMap<String, String> buildRoleParams(Context context, ExtraDataInfo info, String uid) {
        LinkedHashMap<String, String> params = buildBaseParams();
        // UserCode comes from the uid argument, not from info.getUserCode().
        params.put("UserCode", uid);
        // Each value is copied from info at call time; a getter that returns null leaves a null
        // value under its key.
        params.put("SceneId", info.getScene_Id());
        params.put("ServerId", info.getServerId());
        params.put("ServerName", info.getServerName());
        params.put("RoleId", info.getRoleId());
        params.put("RoleName", info.getRoleName());
        params.put("Level", info.getLevel());
        params.put("Power", info.getPower());
        params.put("Vip", info.getVip());
        params.put("Balance", info.getBalance());
        params.put("Currency", info.getCurrency());
        params.put("ProcessId", info.getProcessId());
        params.put("RoleTime", info.getRoleTime());
        return params;
    }

    /**
     * 下单
     */
    public static LinkedHashMap<String, String> buildPayParams(Context context, PaymentInfo info, String userCode) {
        LinkedHashMap<String, String> params = buildBaseParams();
        // UserCode is the caller's argument; the remaining entries are copied from info in a fixed
        // order.
        params.put("UserCode", userCode);
        params.put("BillNo", info.getBillNo());
        params.put("ProductId", info.getProductId());
        params.put("ExtraInfo", info.getExtraInfo());
        params.put("ServerId", info.getServerId());
        params.put("ServerName", info.getServerName());
        params.put("RoleId", info.getRoleId());
        params.put("RoleName", info.getRoleName());
        params.put("Level", info.getLevel());
        params.put("Vip", info.getVip());
        params.put("Balance", info.getBalance());
        params.put("Currency", info.getCurrency());
        params.put("PartyName", info.getPartyName());
        return params;
    }

    /**
     * 查询订单状态
     */
    public static LinkedHashMap<String, String> buildParams(String userCode, String orderId) {
        LinkedHashMap<String, String> params = buildBaseParams();
        params.put("UserCode", userCode);
        // The order id goes out under the BillNo key, the same key buildPayParams fills from
        // info.getBillNo().
        params.put("BillNo", orderId);
        return params;
    }

    /**
     * 用已保存的银行卡支付订单，或添加、删除银行卡
     */
    public static LinkedHashMap<String, String> buildCardParams(String userCode, String orderId, String cardNumber) {
        // Starts from the order-status map, so the keys run: common entries, UserCode, BillNo,
        // then CardNumber.
        LinkedHashMap<String, String> params = buildParams(userCode, orderId);
        params.put("CardNumber", cardNumber);
        return params;
    }

    /**
     * 充值记录：最近 count 笔订单
     */
    public static LinkedHashMap<String, String> buildRecordParams(String userCode, int count) {
        LinkedHashMap<String, String> params = buildBaseParams();
        params.put("UserCode", userCode);
        // A count of 10 is sent as "10"; no bound is checked here.
        params.put("Count", String.valueOf(count));
        return params;
    }

    /**
     * 读取后台配置的参数，key 为要读取的参数名
     */
    public static LinkedHashMap<String, String> buildParams(Context context, String key1, String key2) {
        LinkedHashMap<String, String> params = buildBaseParams();
        // The two key names are joined by one comma, so "A" and "B" give "A,B"; string
        // concatenation turns a null argument into the text "null".
        params.put("Keys", key1 + "," + key2);
        return params;
    }

    /**
     * 账号密码登录
     */
    public static LinkedHashMap<String, String> buildAccountLoginParams(Context context, String account, String password) {
        LinkedHashMap<String, String> params = buildBaseParams();
        // Account and Password are put exactly as the caller gives them; nothing here trims or
        // checks them.
        params.put("Account", account);
        params.put("Password", password);
        return params;
    }

    /**
     * 手机号加验证码设置新密码
     */
    public static LinkedHashMap<String, String> buildMobilePasswordParams(Context context, String mobile, String code, String password) {
        LinkedHashMap<String, String> params = buildBaseParams();
        // The mobile number, SMS code and new password are put together, with no user code.
        params.put("Mobile", mobile);
        params.put("Code", code);
        params.put("Password", password);
        return params;
    }

    /**
     * 渠道登录
     */
    public static LinkedHashMap<String, String> buildLoginParams(Context context, String channelUid, String channelUserInfo, String timestamp, String attachInfo) {
        LinkedHashMap<String, String> params = buildBaseParams();
        // The four channel values pass through unchanged; Timestamp is the caller's string and is
        // separate from the common Time entry.
        params.put("ChannelUid", channelUid);
        params.put("ChannelUserInfo", channelUserInfo);
        params.put("Timestamp", timestamp);
        params.put("Attach", attachInfo);
        return params;
    }

    /**
     * 获取短信验证码，type：2 绑定手机，3 解绑手机，4 找回/修改密码，5 验证码登录
     */
    public static LinkedHashMap<String, String> buildSmsParams(Context context, String mobile, String type) {
        LinkedHashMap<String, String> params = buildBaseParams();
        params.put("Mobile", mobile);
        // type is a string code such as "2" and is passed through without checking.
        params.put("Type", type);
        return params;
    }

    public static LinkedHashMap<String, String> buildCodeParams(Context context, String mobile, String type) {
        // Delegates to buildSmsParams, so both builders give the same map for the same arguments.
        return buildSmsParams(context, mobile, type);
    }

    /**
     * 验证码登录，flag 为 "0" 时 code 是短信验证码，为 "1" 时是上次登录保存的验证码
     */
    public static LinkedHashMap<String, String> buildCodeLoginParams(Context context, String mobile, String code, String flag) {
        LinkedHashMap<String, String> params = buildBaseParams();
        params.put("Mobile", mobile);
        params.put("Code", code);
        // flag is sent as given; this builder does not check that it is "0" or "1".
        params.put("Flag", flag);
        return params;
    }

    /**
     * 设备快速登录（只有公共参数）
     */
    public static LinkedHashMap<String, String> buildFastLoginParams(Context context) {
        // Only the common entries go out: DeviceId, Oaid, Agent, Model, OsVersion and Time.
        return buildBaseParams();
    }

    /**
     * 账号注册
     */
    public static LinkedHashMap<String, String> buildRegisterParams(Context context, String account, String password, int type) {
        LinkedHashMap<String, String> params = buildBaseParams();
        params.put("Account", account);
        params.put("Password", password);
        // The int type becomes its decimal text; for example, 1 is sent as "1".
        params.put("Type", String.valueOf(type));
        return params;
    }

    /**
     * 解绑手机
     */
    public static LinkedHashMap<String, String> buildUnbindMobileParams(Context context, String mobile, String code, String uid) {
        LinkedHashMap<String, String> params = buildBaseParams();
        params.put("Mobile", mobile);
        params.put("Code", code);
        // The user code comes after the mobile number and code, unlike the builders that reuse
        // buildUserInfoParams.
        params.put("UserCode", uid);
        return params;
    }

    /**
     * 分享日志
     */
    public static LinkedHashMap<String, String> buildShareParams(Context context, String shareName, String shareId, String uid) {
        LinkedHashMap<String, String> params = buildBaseParams();
        params.put("ShareName", shareName);
        params.put("ShareId", shareId);
        params.put("UserCode", uid);
        return params;
    }

    /**
     * 上报日志
     */
    public static LinkedHashMap<String, String> buildReportLogParams(JSONObject deviceInfo, JSONObject params, int version, int type, String info) {
        LinkedHashMap<String, String> map = buildBaseParams();
        // A null JSON object is sent as an empty string rather than a null value; otherwise
        // toString gives its compact JSON text.
        map.put("DeviceInfo", deviceInfo == null ? "" : deviceInfo.toString());
        map.put("Params", params == null ? "" : params.toString());
        // version and type become decimal strings; for example, version 3 is sent as "3".
        map.put("Version", String.valueOf(version));
        map.put("Type", String.valueOf(type));
        // info is stored as given and may be null.
        map.put("Info", info);
        return map;
    }

    /**
     * 广告事件上报
     */
    public static LinkedHashMap<String, String> buildAdVideoParams(String uid, String adId, String adType, int type, String info) {
        LinkedHashMap<String, String> map = buildBaseParams();
        map.put("UserCode", uid);
        map.put("AdId", adId);
        map.put("AdType", adType);
        // The int event type becomes decimal text, while adId and adType are passed through as
        // given.
        map.put("Type", String.valueOf(type));
        map.put("Info", info);
        return map;
    }

    /**
     * 绑定手机：手机号、密码、短信验证码
     */
    public static LinkedHashMap<String, String> buildBindParams(Context context, String mobile, String password, String code, String uid) {
        LinkedHashMap<String, String> params = buildBaseParams();
        params.put("Mobile", mobile);
        // The password and the SMS code are sent in the same map as the mobile number.
        params.put("Password", password);
        params.put("Code", code);
        params.put("UserCode", uid);
        return params;
    }

    /**
     * 给当前用户绑定账号和密码
     */
    public static LinkedHashMap<String, String> buildBindUserParams(Context context, String account, String password, String uid) {
        LinkedHashMap<String, String> params = buildBaseParams();
        params.put("Account", account);
        params.put("Password", password);
        params.put("UserCode", uid);
        return params;
    }

    /**
     * 用旧密码修改密码
     */
    public static LinkedHashMap<String, String> buildAccountPasswordParams(Context context, String oldPassword, String password, String uid) {
        LinkedHashMap<String, String> params = buildBaseParams();
        // The old and new passwords go in the same map, followed by the user code.
        params.put("OldPassword", oldPassword);
        params.put("Password", password);
        params.put("UserCode", uid);
        return params;
    }

    /**
     * 实名认证：姓名、身份证号
     */
    public static LinkedHashMap<String, String> buildRealNameParams(Context context, String realName, String idCard, String uid) {
        LinkedHashMap<String, String> params = buildBaseParams();
        // Name and ID number are put as given; no format check happens here.
        params.put("RealName", realName);
        params.put("IdCard", idCard);
        params.put("UserCode", uid);
        return params;
    }

    /**
     * 查询实名信息
     */
    public static LinkedHashMap<String, String> buildUserInfoParams(Context context, String uid) {
        LinkedHashMap<String, String> params = buildBaseParams();
        params.put("UserCode", uid);
        return params;
    }

    /**
     * 礼包列表
     */
    public static LinkedHashMap<String, String> buildGiftBagListParams(Context context, String uid, int type) {
        // Reuses buildUserInfoParams, so the map already holds the common entries and UserCode
        // before Type is added.
        LinkedHashMap<String, String> params = buildUserInfoParams(context, uid);
        params.put("Type", String.valueOf(type));
        return params;
    }

    /**
     * 已领取的礼包
     */
    public static LinkedHashMap<String, String> buildMyGiftBagParams(Context context, String uid, int type) {
        // Returns exactly the gift-list map for the same uid and type.
        return buildGiftBagListParams(context, uid, type);
    }

    /**
     * 礼包详情
     */
    public static LinkedHashMap<String, String> buildGiftDetailParams(Context context, String giftId, String uid) {
        // The map holds the common entries, then UserCode, then GiftId.
        LinkedHashMap<String, String> params = buildUserInfoParams(context, uid);
        params.put("GiftId", giftId);
        return params;
    }

    /**
     * 礼包的区服列表（用户由请求的 Content 给出）
     */
    public static LinkedHashMap<String, String> buildServerListParams(Context context) {
        // Only the common entries are put here, with no UserCode.
        return buildBaseParams();
    }

    /**
     * 区服下的角色列表
     */
    public static LinkedHashMap<String, String> buildServerRoleParams(Context context, String uid, String serverId) {
        // ServerId follows UserCode, which buildUserInfoParams has already put.
        LinkedHashMap<String, String> params = buildUserInfoParams(context, uid);
        params.put("ServerId", serverId);
        return params;
    }

    /**
     * 领取礼包
     */
    public static LinkedHashMap<String, String> buildReceiveParams(Context context, String giftId, String uid, String serverId, String roleId, String from, String giftCode) {
        // Chains three builders, so the common entries, UserCode and GiftId come before the four
        // receive keys, which are appended in the order below.
        LinkedHashMap<String, String> params = buildGiftDetailParams(context, giftId, uid);
        params.put("ServerId", serverId);
        params.put("RoleId", roleId);
        params.put("From", from);
        // from and giftCode pass through as given, null included.
        params.put("GiftCode", giftCode);
        return params;
    }
}
