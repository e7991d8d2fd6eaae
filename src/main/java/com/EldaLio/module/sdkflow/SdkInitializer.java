/*
 * Runs the SDK start-up sequence and stores the outcome in the static GlobalConfig. The
 * constructor records the app id, key, channel and device id. initAnalytics asks for storage
 * permission and calls initSdk whether or not it is granted. It also sets up TurboAgent once an
 * OAID arrives. initSdk sends the signed init request: a parsed DeviceInfo flows through
 * applyInitResult into applySdkConfig, which ends by sending MSG_INIT_SUCCESS, while failures show
 * a retry dialog that calls initSdk again. A granted permission after success also uploads any
 * stored crash log, deleting it once the server answers.
 */
package com.EldaLio.module.sdkflow;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.EldaLio.api.model.DeviceInfo;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.LogUtils;
import com.EldaLio.utils.NetworkUtils;
import com.EldaLio.utils.PermissionsUtil;
import com.google.gson.Gson;
import com.kwai.monitor.log.OAIDListener;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SdkInitializer {
    /**
     * Created only by the three-argument constructor. initSdk adds to it, so instances that send
     * requests must come from that constructor.
     */
    private CompositeSubscription subscriptions = null;
    private Context context;

    public SdkInitializer() {
    }

    public SdkInitializer(Context context, String appId, String appKey) {
        this();
        // context must be set before saveSdkConfig, which reads meta-data and the device id
        // through it.
        this.context = context;
        this.subscriptions = new CompositeSubscription();
        saveSdkConfig(appId, appKey);
    }

    /**
     * Writes process-wide static fields. secretKey is appended to the signing keys of every later
     * request, so it must be set before any request is sent.
     */
    private void saveSdkConfig(String appId, String appKey) {
        GlobalConfig.APP_ID = appId;
        GlobalConfig.secretKey = appKey;
        GlobalConfig.okAgent = NetworkUtils.getMetaData(this.context, "okAgent");
        GlobalConfig.deviceId = NetworkUtils.getDeviceId(this.context);
    }

    /**
     * Does nothing unless the context is an Activity. Both permission outcomes run initSdk, so a
     * refusal never blocks initialisation.
     */
    public void initAnalytics() {
        if (this.context != null && (this.context instanceof Activity)) {
            PermissionsUtil.checkAndRequestPermission((Activity) this.context, "android.permission.WRITE_EXTERNAL_STORAGE", "拒绝该权限，下次登录将无法使用自动登录功能", new PermissionsUtil.PermissionCallback() {
                @Override
                public void onGranted() {
                    Log.i("初始化授权", "onPermissionGranted: WRITE_EXTERNAL_STORAGE 成功");
                    initSdk(context);
                }

                @Override
                public void onDenied() {
                    initSdk(context);
                }
            });
            // TurboAgent is set up only when the KsAppId, KsAppName and okAgent meta-data are all
            // non-empty. Its init waits until an OAID is reported.
            final String appId = NetworkUtils.getMetaData(this.context, "KsAppId");
            if (!TextUtils.isEmpty(appId)) {
                final String appName = NetworkUtils.getMetaData(this.context, "KsAppName");
                if (!TextUtils.isEmpty(appName)) {
                    final String channel = NetworkUtils.getMetaData(this.context, "okAgent");
                    if (!TextUtils.isEmpty(channel)) {
                        TurboAgent.registerOAIDListener(this.context, new OAIDListener() {
                            @Override
                            public void OnOAIDValid(final String oaid) {
                                // The proxy returns the OAID captured from the listener.
                                // kwaiEnabled becomes true only after init, which is what
                                // RoleReporter checks before sending TurboAgent events.
                                TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                                        .setAppId(appId)
                                        .setAppName(appName)
                                        .setAppChannel(channel)
                                        .setEnableDebug(true)
                                        .setOAIDProxy(new OAIDProxy() {
                                            @Override
                                            public String getOAID() {
                                                return oaid;
                                            }
                                        })
                                        .build());
                                GlobalConfig.kwaiEnabled = true;
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Also re-entered from the retry dialog. Parameters are signed with initKey followed by
     * secretKey.
     */
    private void initSdk(final Context context) {
        Log.i("sdkInit", "start");
        Subscription subscription = ApiClient.getInstance().init(
                HttpUtils.signParams(AppContext.buildInitParams(context),
                        GlobalConfig.initKey + GlobalConfig.secretKey),
                new CheckResultRequest(false, context, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("sdkInit", "success");
                        // A null parse result goes to the retry dialog instead of being applied.
                        final DeviceInfo deviceInfo = new Gson().fromJson(result, DeviceInfo.class);
                        if (deviceInfo != null) {
                            // With a non-Activity context the parsed result is never applied and
                            // MSG_INIT_SUCCESS is never sent.
                            if (context != null && (context instanceof Activity)) {
                                PermissionsUtil.checkAndRequestPermission((Activity) context, "android.permission.WRITE_EXTERNAL_STORAGE", "拒绝该权限，下次登录将无法使用自动登录功能", new PermissionsUtil.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        Log.i("sdkInit", "onPermissionGranted -> initSuccess");
                                        // Both permission outcomes apply the result; only a grant
                                        // goes on to the crash-log check.
                                        applyInitResult(deviceInfo, context);
                                        checkStoragePermission(context);
                                    }

                                    @Override
                                    public void onDenied() {
                                        Log.i("sdkInit", "onPermissionDenied -> initSuccess");
                                        applyInitResult(deviceInfo, context);
                                    }
                                });
                            }
                        } else {
                            showInitError("数据解析失败");
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.i("sdkInit", "onError: " + errorMessage);
                        if (!TextUtils.isEmpty(errorMessage)) {
                            // "isEmulator:" is 11 characters long, so for example "isEmulator:abc"
                            // shows "abc" in a non-retry alert. Every other message, including an
                            // empty one, goes to the retry dialog.
                            if (errorMessage.startsWith("isEmulator:")) {
                                if (context instanceof Activity) {
                                    // Show the text after the "isEmulator:" prefix
                                    DialogUtils.showAlertDialog((Activity) context, errorMessage.substring(11), false);
                                } else {
                                    showInitError(errorMessage);
                                }
                            } else {
                                showInitError(errorMessage);
                            }
                        } else {
                            showInitError(errorMessage);
                        }
                    }
                }));
        this.subscriptions.add(subscription);
    }

    /**
     * GlobalConfig and the SDK instance are updated before applySdkConfig sends the success
     * message, so receivers of that message see the new configuration.
     */
    private void applyInitResult(DeviceInfo deviceInfo, Context context) {
        GlobalConfig.applyDeviceInfo(deviceInfo);
        OkGameSdk.getInstance().setSdkConfig(deviceInfo);
        applySdkConfig(deviceInfo, "success");
    }

    /**
     * Casts context to Activity without a check, so context must be an Activity here. Confirming
     * calls initSdk again, with no limit on retries.
     */
    private void showInitError(String message) {
        DialogUtils.showConfirmDialog((Activity) this.context, "初始化失败：" + message, new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                initSdk(context);
            }
        }, "重试");
    }

    /**
     * Requests the permission once more; the log is uploaded only when it is granted.
     */
    private void checkStoragePermission(Context context) {
        if (context instanceof Activity) {
            PermissionsUtil.checkAndRequestPermission((Activity) context, "android.permission.WRITE_EXTERNAL_STORAGE", "拒绝该权限，下次登录将无法使用自动登录功能", new PermissionsUtil.PermissionCallback() {
                @Override
                public void onGranted() {
                    uploadCrashLog();
                }

                @Override
                public void onDenied() {
                }
            });
        }
    }

    private void uploadCrashLog() {
        try {
            // The log is read from <external storage>/<package name>/crash_log_file_name.log, and
            // a missing file returns without doing anything.
            String logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + this.context.getPackageName() + "/crash_log_file_name.log";
            final File logFile = new File(logFilePath);
            if (!logFile.exists()) {
                return;
            }
            String logContent = null;
            try {
                DataInputStream dis = new DataInputStream(new FileInputStream(logFile.getAbsolutePath()));
                try {
                    long len = logFile.length();
                    // A byte array is indexed by int, so longer files throw here. The catch below
                    // logs the error and leaves logContent null, so nothing is uploaded.
                    if (len > Integer.MAX_VALUE) {
                        throw new IOException("日志文件内容太长");
                    }
                    byte[] content = new byte[(int) len];
                    dis.readFully(content);
                    logContent = new String(content, "UTF-8");
                } finally {
                    dis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.logDebug("日志文件内容太长");
            }
            if (!TextUtils.isEmpty(logContent)) {
                // The log text is signed with the same initKey + secretKey pair as the init
                // request.
                Subscription subscription = ApiClient.getInstance().crashLog(
                        HttpUtils.signParams(AppContext.buildLogParams(this.context, logContent),
                                GlobalConfig.initKey + GlobalConfig.secretKey),
                        new Subscriber<String>() {
                            @Override
                            public void onNext(String result) {
                                // The file is deleted only after the server returns a result, so a
                                // failed upload leaves it for the next start.
                                logFile.delete();
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("onError", "上传日志文件失败 = " + e.getMessage());
                            }
                        });
                // The subscription is held by a new CompositeSubscription, not by the instance's
                // subscriptions field.
                new CompositeSubscription().add(subscription);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The debugFlag must be exactly the string "true" to turn on debug mode. debugUrl is copied
     * only when debug mode is off.
     */
    private void applySdkConfig(DeviceInfo initDao, String result) {
        Log.i("init return date", "setInit: initDao = " + initDao.toString());
        if ("true".equals(initDao.getDebugFlag())) {
            GlobalConfig.debugMode = true;
        } else {
            GlobalConfig.debugMode = false;
            GlobalConfig.debugUrl = initDao.getDebugUrl();
        }
        GlobalConfig.overTimeReportEnabled = initDao.getReportSwitch();
        // A positive timeout wins. Otherwise a positive fallback is used, and if neither is
        // positive the interval keeps its old value. For example, timeout 0 with fallback 30 gives
        // 30, and timeout 15 gives 15.
        int timeout = initDao.getTimeout();
        if (timeout <= 0) {
            if (initDao.getFallbackTimeout() > 0) {
                GlobalConfig.pollingInterval = initDao.getFallbackTimeout();
            }
        } else {
            GlobalConfig.pollingInterval = timeout;
        }
        // A tracking flag of 0 enables the float ball; any other value disables it.
        if (initDao.getTrackingFlag() == 0) {
            GlobalConfig.floatBallEnabled = true;
        } else {
            GlobalConfig.floatBallEnabled = false;
        }
        // applyInitResult always passes "success". A non-empty welcome message is sent as the
        // payload, otherwise the literal "success" is sent.
        if (result.equals("success")) {
            String welcomeMessage = initDao.getWelcomeMessage();
            if (!TextUtils.isEmpty(welcomeMessage)) {
                OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_INIT_SUCCESS, welcomeMessage);
            } else {
                OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_INIT_SUCCESS, result);
            }
        }
    }
}
