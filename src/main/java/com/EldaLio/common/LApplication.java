/*
 * Application subclass that installs a crash handler, keeps a static application context and
 * starts up to three analytics SDKs. Each SDK starts only when all of its manifest meta-data keys
 * are non-empty. Each SDK that starts sets its flag in GlobalConfig (gdtEnabled, jrttEnabled,
 * gismEnabled), and the AppLog OAID observer fills GlobalConfig.oaid, so other code reads
 * GlobalConfig to learn what is available. JLibrary.InitEntry runs earlier, in attachBaseContext.
 */
package com.EldaLio.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.crash.LCrashHandler;
import com.EldaLio.utils.gdtutil.GdtMethodUtil;
import com.EldaLio.utils.NetworkUtils;
import com.bun.miitmdid.core.JLibrary;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.elsavia.sdk.GismConfig;
import com.elsavia.sdk.GismSDK;
import com.qq.gdt.action.GDTAction;

/**
 * 初始化Application
 */

public class LApplication extends Application {

    /**
     * Set in onCreate from getApplicationContext; getAppContext returns null before that point.
     */
    private static Context mAppContext;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed before any of the SDK setup below runs.
        LCrashHandler.getInstance().init(this);
        mAppContext = getApplicationContext();
        try {
            // GDTAction starts only if UserActionSetId and AppSecretKey are both non-empty.
            // okAgent is optional: when present, the four-argument init is used.
            String gdtActionId = NetworkUtils.getMetaData(this, "UserActionSetId");
            if (!TextUtils.isEmpty(gdtActionId)) {
                String gdtSecretKey = NetworkUtils.getMetaData(this, "AppSecretKey");
                if (!TextUtils.isEmpty(gdtSecretKey)) {
                    String channel = NetworkUtils.getMetaData(this, "okAgent");
                    if (!TextUtils.isEmpty(channel)) {
                        GDTAction.init(this, gdtActionId, gdtSecretKey, channel);
                    } else {
                        GDTAction.init(this, gdtActionId, gdtSecretKey);
                    }
                    GlobalConfig.gdtEnabled = true;
                    // gdtEnabled is set only after init returns without throwing, and before the
                    // OAID fetch starts.
                    GdtMethodUtil.invokeFetchOaid(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // AppLog starts only when both Aid and Channel are set; otherwise jrttEnabled is left
            // untouched.
            String appAid = NetworkUtils.getMetaData(this, "Aid");
            if (!TextUtils.isEmpty(appAid)) {
                String channel = NetworkUtils.getMetaData(this, "Channel");
                if (!TextUtils.isEmpty(channel)) {
                    //参数填写媒体账号上为应用分配的的app_id（应用编号）
                    InitConfig config = new InitConfig(appAid, channel);
                    config.setUriConfig(0);//国内版本
                    AppLog.setEnableLog(false); //测试时，设置为true，发布(线上)时设置为false
                    config.setEnablePlay(true);
                    // The observer is registered before AppLog.init. A null Oaid leaves
                    // GlobalConfig.oaid unchanged.
                    AppLog.setOaidObserver(new IOaidObserver() {
                        @Override
                        public void onOaidLoaded(Oaid oaid) {
                            if (oaid != null) {
                                GlobalConfig.oaid = oaid.id; //oaid唯一标示
                            }
                        }
                    });

                    AppLog.init(this, config);
                    GlobalConfig.jrttEnabled = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //uc统计sdk初始化
        String ucAppId = NetworkUtils.getMetaData(this, "UC_AppId");
        // GismSDK needs UC_AppId, UC_AppName and okAgent all non-empty. This block sits outside
        // any try, so an exception from it is not caught here.
        if (!TextUtils.isEmpty(ucAppId)) {
            String appName = NetworkUtils.getMetaData(this, "UC_AppName");
            if (!TextUtils.isEmpty(appName)) {
                String channel = NetworkUtils.getMetaData(this, "okAgent");
                if (!TextUtils.isEmpty(channel)) {
                    GismSDK.debug();
                    GismSDK.init(GismConfig.newBuilder(this).appID(ucAppId)
                            .appName(appName).appChannel(channel).build());
                    GlobalConfig.gismEnabled = true;
                }
            }
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // attachBaseContext runs before onCreate, so this library is set up before every SDK
            // started there; a failure is only printed.
            JLibrary.InitEntry(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


}
