/*
 * Builds HTTPS endpoint URLs for the service API from a list of hosts. getUrl maps a numeric
 * request type to a fixed path under /Api/ and joins it to the current host. nextHost advances a
 * shared index that picks that host, and setHosts replaces the list and restarts at its first
 * entry. One instance is kept in a static field and created lazily by getInstance, so all callers
 * share the same host list and index.
 */
package com.EldaLio.api;

import com.EldaLio.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Url的拼接管理器
 */
public class UrlManager {
    public final static String API_BASE_URL = "https://service.example/";
    public final static String HTTPS_PREFIX = "https://";
    public final static String DOT = ".";
    public final static String API_PATH = "/Api/";

    //default host
    private static String defaultHost = "service.example";

    /**
     * Created by the first getInstance call; later calls return this same object.
     */
    private static UrlManager instance;
    /**
     * Never empty: it starts with defaultHost, and setHosts only swaps in a list with at least one
     * entry. getUrl reads entry hostIndex / 2.
     */
    private List<String> hosts = null;
    /**
     * Counts half steps through hosts, from 0 to hosts.size() * 2 - 1, so each host serves two
     * consecutive nextHost positions.
     */
    private int hostIndex = 0;

    private UrlManager () {
        this.hosts = new ArrayList<>();
        hosts.add(defaultHost);
    }

    public static UrlManager getInstance () {
        if (null == instance) {
            instance = new UrlManager();
        }

        return instance;
    }

    /**
     * 根据当前Host获取拼接好的url，类型未知时返回空字符串
     */
    public String getUrl (int urlType) {
        // Starts empty and stays so for any type without a case, such as 0, 21 or 45, so callers
        // get "" rather than an exception.
        String url = "";
        // Integer division maps two index values to one host: hostIndex 3 reads hosts.get(1).
        // setHosts resets the index so this stays in range for a shorter list.
        String host = hosts.get(hostIndex / 2);
        switch (urlType) {
            case 1://初始化
                // Each case appends a fixed path after API_PATH, so type 1 gives the prefix, the
                // host, then /Api/Basic/Init.
                url = buildUrl(host, API_PATH + "Basic/Init");
                break;

            case 2://登录
                url = buildUrl(host, API_PATH + "Basic/Login");
                break;

            case 3:
                url = buildUrl(host, API_PATH + "Basic/FuseLogin");
                break;

            case 4://注册
                url = buildUrl(host, API_PATH + "Basic/AccountRegister");
                break;

            case 5://手机号注册
                url = buildUrl(host, API_PATH + "Basic/MobileRegister");
                break;

            case 6://添加实名信息
                url = buildUrl(host, API_PATH + "General/RealName");
                break;

            case 7://绑定账号
                url = buildUrl(host, API_PATH + "General/BindUser");
                break;

            case 8://绑定手机号
                url = buildUrl(host, API_PATH + "General/BindMobile");
                break;

            case 9://解绑手机号
                url = buildUrl(host, API_PATH + "General/UnbindMobile");
                break;

            case 10:   // 获取验证码
                url = buildUrl(host, API_PATH + "General/MobileCode");
                break;

            case 11://手机号设置密码
                url = buildUrl(host, API_PATH + "General/MobilePassword");
                break;

            case 12://账号设置密码
                url = buildUrl(host, API_PATH + "General/AccountPassword");
                break;

            case 13:
                url = buildUrl(host, API_PATH + "Pay/Order");
                break;

            case 14:
                url = buildUrl(host, API_PATH + "Pay/Log");
                break;

            case 15:
                url = buildUrl(host, API_PATH + "Basic/Role");
                break;

            case 16:
                url = buildUrl(host, API_PATH + "Pay/AlipayNative");
                break;

            case 17:
                url = buildUrl(host, API_PATH + "Pay/WeixinPayNative");
                break;

            case 18:
                url = buildUrl(host, API_PATH + "Pay/PayNative");
                break;

            case 19:     // 查询银联卡
                url = buildUrl(host, API_PATH + "Pay/CheckUnionPayCard");
                break;

            case 20:       // 添加银联卡
                url = buildUrl(host, API_PATH + "Pay/AddUnionPayCard");
                break;


            // No case handles 21, so that type falls to default and yields an empty URL.
            case 22:       // 删除银联卡
                url = buildUrl(host, API_PATH + "Pay/DeleteUnionPayCard");
                break;

            case 23:
                url = buildUrl(host, API_PATH + "Basic/CrashLog");
                break;

            case 24:
                url = buildUrl(host, API_PATH + "Ajax/onlineReport");
                break;

            case 25:
                url = buildUrl(host, API_PATH + "Basic/CodeLogin");
                break;

            case 26:
                url = buildUrl(host, API_PATH + "General/UserReal");
                break;

            case 27:
                url = buildUrl(host, API_PATH + "General/FindAccount");
                break;
            case 28://快速登录
                url = buildUrl(host, API_PATH + "Basic/FastLogin");
                break;

            case 29://礼包列表
                url = buildUrl(host, API_PATH + "Gift/GetList");
                break;

            case 30://已领取礼包列表
                url = buildUrl(host, API_PATH + "Gift/GetOwnGift");
                break;

            case 31://礼包是否显示
                url = buildUrl(host, API_PATH + "Gift/ShowGift");
                break;

            case 32://领取礼包
                url = buildUrl(host, API_PATH + "Gift/GetGift");
                break;

            case 33://获取服务器列表
                url = buildUrl(host, API_PATH + "Gift/GetServerList");
                break;

            case 34://获取服务器角色列表
                url = buildUrl(host, API_PATH + "Gift/GetServerRole");
                break;

            case 35://下载地址接口
                url = buildUrl(host, API_PATH + "Basic/DownloadUrl");
                break;

            case 36://确认订单接口
                url = buildUrl(host, API_PATH + "Pay/CheckOrder");
                break;

            case 37://分享相关配置获取
                url = buildUrl(host, API_PATH + "Basic/GetShare");
                break;

            case 38://获取公众号或公众号二维码
                url = buildUrl(host, API_PATH + "Basic/GetPublicAccountCode");
                break;

            case 39://分享日志上传
                url = buildUrl(host, API_PATH + "Basic/ShareLog");
                break;

            case 40://获取上报日志
                url = buildUrl(host, API_PATH + "Ajax/getReportLog");
                break;
            case 41://花呗支付
                url = buildUrl(host, API_PATH + "Pay/HuabeiPay");
                break;
            case 42:
                url = buildUrl(host, API_PATH + "Basic/AgentAdv");
                break;
            case 43://广告视频记录
                url = buildUrl(host, API_PATH + "Record/adVideo");
                break;
            case 44:
                url = buildUrl(host, API_PATH + "Basic/AgentParam");
                break;
            default:
                break;
        }
        // Logged for every call, including the empty result for an unknown type.
        LogUtils.logDebug("接口 url   =====  " + url);
        return url;
    }

    /**
     * 拼接url公共方法
     */
    private String buildUrl (String host, String path) {
        // The host is inserted verbatim, so it must carry no scheme or trailing slash; the path
        // supplies the leading slash.
        StringBuilder builder = new StringBuilder(HTTPS_PREFIX).append(host).append(path);
        return builder.toString();
    }

    /**
     * 每调用两次切换到下一个Host，最后一个之后回到第一个
     */
    public void nextHost () {
        // With two hosts, successive calls move hostIndex 0 to 1, 1 to 2, 2 to 3, then 3 back to 0,
        // so the host used runs 0, 0, 1, 1, 0. With one host it always stays 0.
        if (hostIndex < hosts.size() * 2 - 1) {
            hostIndex = hostIndex + 1;
        } else {
            hostIndex = 0;
        }
    }

    public void setHosts (List<String> hosts) {
        // A null or empty list is ignored, leaving the current hosts and hostIndex unchanged.
        if (null != hosts && hosts.size() > 0) {
            this.hosts.clear();
            // The entries are copied into the manager's own list, so later changes to the caller's
            // list do not affect it.
            this.hosts.addAll(hosts);
            // Restarting at 0 keeps hostIndex / 2 valid: an old index of 5 with a new one-host
            // list would otherwise read hosts.get(2) and throw.
            hostIndex = 0;
        }
    }
}
