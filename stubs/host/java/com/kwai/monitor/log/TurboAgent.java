package com.kwai.monitor.log;

import android.app.Activity;
import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Kuaishou Turbo's {@code com.kwai.monitor.log.TurboAgent} (an outside SDK, not rebuilt
 * here). Only the members the app calls; it sends nothing, but keeps each call, in order, as one line
 * ("method arg ...") for a run or test to read. Like the real SDK it reads the OAID through the MSA SDK
 * (here its stand-in's device) and hands it to a registered listener at once.
 */
public class TurboAgent {
    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static OAIDListener oaidListener;

    public static void registerOAIDListener(Context context, OAIDListener listener) {
        record("registerOAIDListener");
        oaidListener = listener;
        listener.OnOAIDValid(MdidSdkHelper.oaid);
    }

    public static void unRegisterOAIDListener() {
        record("unRegisterOAIDListener");
        oaidListener = null;
    }

    public static void init(TurboConfig config) {
        String oaid = config.oaidProxy != null ? config.oaidProxy.getOAID() : null;
        record("init " + config.appId + " " + config.appName + " " + config.appChannel + " " + oaid);
    }

    public static void onAppActive() {
        record("onAppActive");
    }

    public static void onRegister() {
        record("onRegister");
    }

    public static void onPay(double amount) {
        record("onPay " + amount);
    }

    public static void onGameCreateRole(String roleName) {
        record("onGameCreateRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        record("onGameUpgradeRole " + level);
    }

    public static void onPageResume(Activity activity) {
        record("onPageResume " + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        record("onPagePause " + activity.getClass().getSimpleName());
    }

    private static void record(String call) {
        calls.add(call);
    }

    /**
     * Stand-in only: the calls received so far, oldest first.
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
