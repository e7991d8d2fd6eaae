/*
 * Sends role events (create role, enter server, level up) to the server and, after a successful
 * reply, forwards them to the AppLog, GismSDK and TurboAgent analytics libraries. reportRole
 * resolves the user id, signs the role parameters and adds the request's Subscription to a shared
 * CompositeSubscription. The success callback logs the scene and calls reportToGismSdk. It fires
 * level and create-role events only when the matching GlobalConfig switches are on. kwaiEnabled is
 * set by SdkInitializer's OAID listener, and overTimeReportEnabled by the init response.
 */
package com.EldaLio.module.sdkflow;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.user.UserManager;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.elsavia.sdk.GismEventBuilder;
import com.elsavia.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;

import org.json.JSONObject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RoleReporter {
    /**
     * Collects the Subscription of every report request made through this instance.
     */
    private CompositeSubscription subscriptions = null;

    public RoleReporter() {
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * The uid starts as the stored user's uid and is replaced by the info's user code when
     * present. In that case the user is re-saved with the same name and password and the new uid,
     * so later reads of the stored user return it.
     */
    public void reportRole(final Context context, final ExtraDataInfo info) {
        String uid = UserManager.getInstance().getUser().getUid();
        if (!TextUtils.isEmpty(info.getUserCode())) {
            uid = info.getUserCode();
            UserManager.getInstance().saveUser(UserManager.getInstance().getUser().getUserName(),
                    UserManager.getInstance().getUser().getPwd(), uid
            );
        }

        // Parameters are signed with reportKeyPrefix followed by secretKey, so saveSdkConfig in
        // SdkInitializer must already have set secretKey. The uid is also passed separately.
        Subscription subscription = ApiClient.getInstance().reportRole(
            HttpUtils.signParams(AppContext.buildRoleParams(context, info, uid),
                    GlobalConfig.reportKeyPrefix + GlobalConfig.secretKey),
            uid,
            new CheckResultRequest(false, context, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String message;
                    // The scene id must be non-null, since a switch on a null String throws
                    // NullPointerException.
                    switch (info.getScene_Id()) {
                        case "createRole":
                            message = "创角成功";
                            // Only a created role with overTimeReportEnabled schedules the extra
                            // event, 600000 ms later, which is 10 minutes.
                            if (GlobalConfig.overTimeReportEnabled) {
                                // Report once the player has stayed online for 10 minutes after creating the role
                                new DelayHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject json = new JSONObject();
                                            json.put("over_time", "On-line longer than 10 minutes");
                                            AppLog.onEventV3("create_role_over_10_minutes", json);
                                            Log.i("report_over_time", "success to report");
                                        } catch (Exception e) {
                                            Log.i("report_over_time", "error to report:" + e.getMessage());
                                        }
                                    }
                                }, 600000L);
                            }
                            break;
                        case "enterServer":
                            message = "进入服务器成功";
                            break;
                        case "levelUp":
                            message = "角色升级成功";
                            break;
                        default:
                            message = "";
                            break;
                    }
                    if (!TextUtils.isEmpty(message)) {
                        // Only the three known scenes produce a log line; other scene ids log
                        // nothing.
                        Log.e("$$$$", message);
                    }
                    // Called for every successful report; reportToGismSdk itself filters to
                    // create-role and level-up scenes.
                    reportToGismSdk(info);
                    if (GlobalConfig.overTimeReportEnabled && info.getScene_Id().equals("levelUp")) {
                        try {
                            // The level must parse as an integer; for example "12" becomes 12. Any
                            // failure is swallowed, so the remaining reports still run.
                            GameReportHelper.onEventUpdateLevel(Integer.valueOf(info.getLevel()));
                        } catch (Exception e) {
                        }
                    }
                    try {
                        // TurboAgent events fire only after the OAID listener in SdkInitializer
                        // has initialised it. A non-numeric level is caught as
                        // NumberFormatException.
                        if (GlobalConfig.kwaiEnabled) {
                            if (info.getScene_Id().equals("createRole")) {
                                TurboAgent.onGameCreateRole(info.getRoleName());
                            } else if (info.getScene_Id().equals("levelUp")) {
                                TurboAgent.onGameUpgradeRole(Integer.valueOf(info.getLevel()));
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    String message;
                    switch (info.getScene_Id()) {
                        case "createRole":
                            message = "创角失败";
                            break;
                        case "enterServer":
                            message = "进入服务器失败";
                            break;
                        case "levelUp":
                            message = "角色升级失败";
                            break;
                        default:
                            message = "";
                            break;
                    }
                    if (!TextUtils.isEmpty(message)) {
                        Log.e("$$$$", message + ":" + errorMessage);
                    }
                }
            })
        );
        this.subscriptions.add(subscription);
    }

    /**
     * Returns without sending anything for a null info, an empty scene id, or any scene other than
     * createRole and levelUp. A level that fails to parse skips the upgrade event.
     */
    private void reportToGismSdk(ExtraDataInfo info) {
        if (GlobalConfig.gismEnabled && info != null) {
            String sceneId = info.getScene_Id();
            if (TextUtils.isEmpty(sceneId)) {
                return;
            }
            if ("createRole".equals(sceneId)) {
                GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
            } else if ("levelUp".equals(sceneId)) {
                try {
                    GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(Integer.parseInt(info.getLevel())).build());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so the thread
     * running onSuccess must have one for postDelayed to work.
     */
    static class DelayHandler extends Handler {
    }
}
