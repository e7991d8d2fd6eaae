package com.bytedance.applog;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Toutiao AppLog's {@code com.bytedance.applog.AppLog} (an outside SDK, not rebuilt here).
 * Only the members the app calls; it sends nothing, but keeps each call, in order, as one line
 * ("method arg ...") for a run or test to read. Like the real SDK it reads the OAID through the MSA
 * SDK (here its stand-in's device) and hands it to the observer at init.
 */
public class AppLog {
    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static IOaidObserver oaidObserver;

    public static void setEnableLog(boolean enableLog) {
        record("setEnableLog " + enableLog);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static void init(Context context, InitConfig config) {
        record("init " + config.aid + " " + config.channel);
        if (oaidObserver != null) {
            oaidObserver.onOaidLoaded(new IOaidObserver.Oaid(MdidSdkHelper.oaid));
        }
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        record("onEventV3 " + event + " " + params);
    }

    private static void record(String call) {
        calls.add(call);
    }

    /**
     * Stand-in only: the calls received so far, oldest first ({@link GameReportHelper}'s events among
     * them, as onEventV3).
     */
    public static List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    /**
     * Stand-in only: forgets the calls received so far.
     */
    public static void clearCalls() {
        calls.clear();
    }
}
