/*
 * init builds one TagentManager from the GismConfig and publishes it; onEvent then hands each
 * event's category and copied fields to it, and onLaunchApp and onExitApp record an app event
 * before dispatching the agent's numbered actions. Every call made before init finds no manager
 * and is dropped, and so is every call after an init that threw, so init has to run first.
 */
package com.elsavia.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.elsavia.tagent.ConfigData;
import com.elsavia.tagent.Settings;
import com.elsavia.tagent.TagentConfig;
import com.elsavia.tagent.TagentManager;
import com.elsavia.tagent.monitor.MonitorStats;

import java.util.HashMap;

/**
 * The Gism event agent's entry: init starts one {@link TagentManager}, which counts each event, saves
 * the counts to its file and uploads saved files at each launch and exit of the app.
 */
public class GismSDK {
    private static final int UPLOAD_LIMIT = 20;
    private static final long UPLOAD_INTERVAL_MS = 5000;
    private static final int UPLOAD_TIMEOUT_MS = 15000;

    /**
     * volatile so that a thread calling onEvent sees the manager that init published on another
     * thread.
     */
    private static volatile TagentManager manager;

    public static void debug() {
        TagentConfig.DEBUG = true;
    }

    public static void init(GismConfig config) {
        Context context = config.context.getApplicationContext();
        // The app id serves as the settings' secret, which FileStore's cipher derives its key
        // from.
        TagentManager tagent = new TagentManager(context, new Settings(config.appID, UPLOAD_TIMEOUT_MS));
        ConfigData data = new ConfigData();
        data.fileName = "gism_events";
        data.uploadUrl = TagentConfig.UPLOAD_URL;
        data.host = context.getPackageName();
        data.path = config.appName;
        data.key = config.appID;
        data.version = versionName(context);
        data.channel = config.appChannel;
        data.uploadLimit = UPLOAD_LIMIT;
        data.uploadIntervalMs = UPLOAD_INTERVAL_MS;
        tagent.applyConfig(context, data);
        // Assigned only after applyConfig, so no event reaches a manager that has not been
        // configured.
        manager = tagent;
    }

    /**
     * Records the launch and uploads what earlier runs saved.
     */
    public static void onLaunchApp() {
        onEvent(new GismEventBuilder.Builder("app", "launch").build());
        if (manager != null) {
            manager.dispatchAction(2);
        }
    }

    /**
     * Records the exit, saves the cached events and uploads them.
     */
    public static void onExitApp() {
        onEvent(new GismEventBuilder.Builder("app", "exit").build());
        if (manager != null) {
            // Action 1 goes before action 2, the action that launch dispatches on its own.
            manager.dispatchAction(1);
            manager.dispatchAction(2);
        }
    }

    public static void onEvent(GismEventBuilder.GismEvent event) {
        TagentManager tagent = manager;
        if (tagent == null || event == null) {
            return;
        }
        // Copied so the recorded map stays apart from the event's own map, which its builder may
        // still change.
        tagent.recordEvent(event.category, new HashMap<>(event.fields));
        if (TagentConfig.DEBUG) {
            // Debug only: reads the recorded-event count and writes it back one higher.
            MonitorStats.log("on_event.log", MonitorStats.eventCount() + 1);
        }
    }

    private static String versionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            // A failed lookup leaves the version empty rather than stopping init.
            return "";
        }
    }
}
