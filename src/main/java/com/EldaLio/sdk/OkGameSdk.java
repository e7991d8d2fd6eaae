/*
 * Facade the game calls on the main thread to initialise the SDK, log in, pay, exit, report role
 * data, query real-name status and forward activity lifecycle events. Results reach the game
 * through a Handler bound to the main looper. Other code posts MSG_ codes with sendMessage or
 * sendMessageWithObject, and handleMessage passes them to the static initListener, loginListener
 * and userApiListener. Login state is shared across these paths through the static loggedIn flag,
 * GlobalConfig fields, realNameFlag and realNameState, and two flags that track which
 * ReportScheduler polling is running. The expected order is initSdk, then login; a
 * MSG_LOGIN_RESULT then runs onLoginResult, which posts MSG_LOGIN_SUCCESS and starts the real-name
 * callbacks and polling.
 */
package com.EldaLio.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.EldaLio.api.model.DeviceInfo;
import com.EldaLio.api.model.LoginInfo;
import com.EldaLio.api.model.LoginRuleInfo;
import com.EldaLio.api.model.RealNameInfo;
import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.IPaymentCallback;
import com.EldaLio.common.IPhoneStateCallback;
import com.EldaLio.common.IRealNameCallback;
import com.EldaLio.common.IRealNameCallbackAdapter;
import com.EldaLio.common.IShareCallback;
import com.EldaLio.common.InitListener;
import com.EldaLio.common.LApplication;
import com.EldaLio.common.LoginListener;
import com.EldaLio.common.LoginMessageInfo;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.common.ShakeSensorEventListener;
import com.EldaLio.common.UserApiListenerInfo;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.module.login.SwitchAccountActivity;
import com.EldaLio.module.pay.PaymentHelper;
import com.EldaLio.module.point.TrackingManager;
import com.EldaLio.module.sdkflow.AnnouncementDialogHelper;
import com.EldaLio.module.sdkflow.RoleReporter;
import com.EldaLio.module.sdkflow.SdkInitializer;
import com.EldaLio.module.sdkflow.UpdateNoticeLogic;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.OnLineUser;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.ChannelEventReporter;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.LoginStateHelper;
import com.EldaLio.utils.NetworkUtils;
import com.EldaLio.utils.OaidHelper;
import com.EldaLio.utils.PaymentChecker;
import com.EldaLio.utils.PermissionsUtil;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ShareHelper;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.utils.orderdb.OrderDbManager;
import com.EldaLio.utils.scheduler.ReportScheduler;
import com.EldaLio.wight.ExitDialog;
import com.bytedance.applog.AppLog;
import com.elsavia.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import java.util.List;

/**
 * 游戏sdk 主要的对外功能统一处理类
 */
public class OkGameSdk {
    //全局变量统一处理
    private static OkGameSdk instance = null;
    /**
     * Replaced on every startLoginActivity call; MSG_LOGIN_SUCCESS and MSG_LOGIN_FAIL are
     * delivered through whichever listener was stored last.
     */
    private static LoginListener loginListener; // 统一登录回调监听
    /**
     * Set by initSdk and initSdkWithConfig; receives MSG_INIT_SUCCESS and MSG_INIT_FAIL. If it is
     * null, the handler's inner catch swallows the resulting exception.
     */
    public static InitListener initListener; // 初始化回调监听
    /**
     * Receives onLogout from MSG_LOGOUT_UI; set only through setUserApiListener.
     */
    public static UserApiListenerInfo userApiListener; // 获取用户信息回调监听
    /**
     * Overwritten by initSdk, login and pay, so dialogs, toasts and runOnUiThread calls use the
     * activity from the most recent of those calls.
     */
    public Activity activity;//当前调用的上下文
    //是否已登录
    private static boolean loggedIn;
    //欢迎界面显示标志位
    private static boolean welcomeEnabled;
    //实名标识，0为已实名，1为未实名
    private int realNameFlag = 1;
    //玩家认证状态标识，在登录接口返回
    private int realNameState = 1;
    /**
     * Second init callback, set through setInitListener and notified by onInitSuccess after
     * initListener has been called.
     */
    private InitListener initCallback; //sdk初始化回调
    /**
     * Filled from LoginInfo.getAge() on each login result and passed as the third argument of the
     * three-argument realName callbacks.
     */
    private int antiAddictionTime; //允许玩游戏的总时长
    /**
     * Built in onLoginResult; onLoginSuccess posts nothing unless both this and loginUser are
     * non-null.
     */
    private LoginMessageInfo loginMessage = null;
    private LoginInfo loginUser = null;
    /**
     * Stored by checkRealName; onNotRealName and onRealNameSuccess notify it along with
     * realNameCallback.
     */
    private IRealNameCallbackAdapter realNameAdapter = null;
    private IRealNameCallback realNameCallback = null;
    /**
     * Created lazily on the first login result and then reused for every later registration
     * report.
     */
    private ChannelEventReporter channelEventReporter;

    /**
     * The codes are consecutive from 0: INIT_SUCCESS 0, INIT_FAIL 1, LOGIN_SUCCESS 2, LOGIN_FAIL
     * 3, EXTRA_4 4, EXTRA_5 5, LOGOUT_UI 6, POLLING_CHECK 7, FORCE_LOGOUT 8. The handler has no
     * case for 4 or 5, so messages with those codes do nothing.
     */
    public static final int MSG_INIT_SUCCESS = 0;            //初始化成功
    public static final int MSG_INIT_FAIL = MSG_INIT_SUCCESS + 1;                   //初始化失败
    public static final int MSG_LOGIN_SUCCESS = MSG_INIT_FAIL + 1;                  //登录成功, obj: 登录信息
    public static final int MSG_LOGIN_FAIL = MSG_LOGIN_SUCCESS + 1;                 //登录失败, obj: msg
    public static final int MSG_EXTRA_4 = MSG_LOGIN_FAIL + 1;
    public static final int MSG_EXTRA_5 = MSG_EXTRA_4 + 1;
    public static final int MSG_LOGOUT_UI = MSG_EXTRA_5 + 1;                  //退出登录
    public static final int MSG_POLLING_CHECK = MSG_LOGOUT_UI + 1;   //在线时长轮询
    public static final int MSG_FORCE_LOGOUT = MSG_POLLING_CHECK + 1;               //强制退出
    /**
     * Placed in a separate range from the chained codes so new chained values cannot collide with
     * the result messages.
     */
    public static final int MSG_LOGIN_RESULT = 1001;            //登录返回结果信息, obj: LoginInfo
    public static final int MSG_TOKEN_RESULT = 1002;           //token返回, obj: String
    /**
     * Stays null until setSdkConfig is called. While it is null, checkLoginConfig skips the notice
     * and real-name checks and opens the login page directly.
     */
    private DeviceInfo sdkConfig = null;
    private static SensorManager sensorManager;
    /**
     * Kept while the dialog exists so that repeated exit calls reuse it. onDismiss sets it back to
     * null, so the next exit builds a new dialog for the activity passed then.
     */
    private ExitDialog exitDialog;
    private ShakeSensorEventListener shakeListener;
    private ShareHelper shareHelper;
    /**
     * Created lazily by onLoginResult, startSession or setPaymentCallback, whichever runs first,
     * and shared by all of them afterwards.
     */
    private PaymentChecker loginTracker;
    private IPaymentCallback paymentCallback;
    /**
     * Set to true only by MSG_LOGIN_UI handling of logout; together with loggedIn being false, it
     * makes startLoginActivity prefer the account-switch page.
     */
    private boolean hasLoggedInBefore; //游戏运行期间是否登录过
    /**
     * Closed on MSG_FORCE_LOGOUT so that a secondary account page does not remain open over a
     * logged-out session.
     */
    private BaseAccountActivity accountActivity;
    /**
     * Both polling modes drive the same ReportScheduler. These flags record which mode started it,
     * so start calls are not repeated and each stop happens only while its mode is marked active.
     */
    private boolean visitorPollingActive = false;
    private boolean validPollingActive = false;

    /**
     * 所有SDK使用的handler的接收处理
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        // Because the handler uses the main looper, every case runs on the main thread whichever
        // thread posted the message. The inner catches drop listener exceptions silently, and the
        // outer catch only logs them.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_TOKEN_RESULT: //用户token 返回
                        onTokenReceived((String) msg.obj);
                        break;
                    case MSG_LOGIN_RESULT:
                        // Any payload that is not a LoginInfo, including null, is ignored rather
                        // than cast.
                        if (!(msg.obj instanceof LoginInfo)) break;
                        onLoginResult((LoginInfo) msg.obj);
                        break;
                    case MSG_INIT_SUCCESS:
                        //游戏初始化成功,sdk向游戏提供初始化结果返回
                        try {
                            // The flag is set before the listener runs, so it stays true even if
                            // initSuccess throws. In that case the exception skips onInitSuccess
                            // and initCallback is not notified.
                            GlobalConfig.initialized = true;
                            initListener.initSuccess((String) msg.obj);
                            onInitSuccess((String) msg.obj);
                        } catch (Exception e) {
                        }
                        break;
                    case MSG_INIT_FAIL:
                        try {
                            initListener.fail((String) msg.obj);
                        } catch (Exception e) {
                        }
                        break;
                    case MSG_LOGIN_SUCCESS:
                        //游戏登录成功,sdk向游戏提供登陆成功后的回调，提供登录的用户信息
                        try {
                            // isLogin becomes true only after loginSuccess returns. If the game's
                            // listener throws, the flag keeps its previous value.
                            loginListener.loginSuccess(msg.obj);//登录结果返回接口
                            GlobalConfig.isLogin = true;//用户已经登录(sdk)：true, 没有登录（sdk）：false
                        } catch (Exception e) {
                        }
                        break;
                    case MSG_LOGIN_FAIL:
                        try {
                            // Local login state and the cached user are cleared before the game is
                            // told about the failure, so the listener already sees a logged-out
                            // SDK. resetAlreadySave runs after the listener and is skipped if the
                            // listener throws.
                            loggedIn = false;
                            GlobalConfig.isLogin = false;//用户未登录(sdk)：false
                            UserManager.getInstance().cleanUser();
                            loginListener.fail((String) msg.obj);
                            OnLineUser.getInstance().resetAlreadySave();
                        } catch (Exception e) {
                        }
                        break;
                    case MSG_POLLING_CHECK:
                        // The float is shown again only when the user is logged in, no exit dialog
                        // is showing and no DialogUtils dialog is showing. Clearing floatLocked
                        // lets later pause and resume cycles hide and show the float again.
                        if (loggedIn) {
                            // 退出弹框未显示时才处理
                            if (exitDialog == null || !exitDialog.isShowing()) {
                                if (!DialogUtils.isShowing()) {
                                    GlobalConfig.floatBallEnabled = true;
                                    TrackingManager.getInstance().showFloat();
                                    // 重置SDK一些弹框的关闭状态
                                    DialogUtils.floatLocked = false;
                                }
                            }
                        }
                        break;
                    case MSG_FORCE_LOGOUT:
                        // Tears down the UI first: hides the float, dismisses dialogs, closes any
                        // account page and shows msg.obj as a toast. It then queues MSG_LOGOUT_UI,
                        // which runs later on this handler. loggedIn is cleared at once, so any
                        // check made before that queued message runs already sees a logged-out
                        // user.
                        TrackingManager.getInstance().hideFloat();
                        DialogUtils.dismiss();
                        //退出和关闭相关的弹框
                        if (accountActivity != null) {
                            accountActivity.close();//关闭二级弹框
                        }
                        String finishMsg = ((String) msg.obj);
                        ToastUtils.show(activity, finishMsg);
                        OkGameSdk.this.sendMessageWithObject(MSG_LOGOUT_UI, "logout");
                        loggedIn = false;
                        break;
                    case MSG_LOGOUT_UI:
                        //当前用户设置成未登录的状态
                        //进行未登录的处理
                        try {
                            // This handler already runs on the main thread, and runOnUiThread runs
                            // the action immediately when called from the UI thread. Both branches
                            // therefore do the same steps synchronously, inside the surrounding
                            // try.
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GlobalConfig.isLogout = true;//用户退出
                                        GlobalConfig.isLogin = false;//用户未登录(sdk)
                                        loggedIn = false;
                                        // Marks that a session existed, so the next login opens
                                        // the account-switch page when stored accounts are
                                        // present.
                                        hasLoggedInBefore = true;
                                        UserManager.getInstance().cleanUser();
                                        // The listener receives msg.obj, which is the string
                                        // "logout" in every call shown here. If userApiListener is
                                        // null, the exception is caught and resetAlreadySave and
                                        // stopPollingTimers are skipped.
                                        userApiListener.onLogout(msg.obj);
                                        OnLineUser.getInstance().resetAlreadySave();
                                        stopPollingTimers();
                                    }

                                });
                            } else {
                                GlobalConfig.isLogout = true;//用户退出
                                GlobalConfig.isLogin = false;//用户未登录(sdk)
                                loggedIn = false;
                                hasLoggedInBefore = true;
                                UserManager.getInstance().cleanUser();
                                userApiListener.onLogout(msg.obj);
                                OnLineUser.getInstance().resetAlreadySave();
                                stopPollingTimers();
                            }
                        } catch (Exception e) {
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * OkGameSdk 类在主线程创建，保证在主线程使用OkGameSDK
     *
     * @return GameSdk对象
     */
    public static OkGameSdk getInstance() {
        // Calling this off the main thread only logs a stack trace; the instance is still created
        // or returned. The instance is created lazily under the class lock, and the check is
        // repeated inside the lock so that two callers cannot both construct it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                throw new Exception("The OkGameSDK 必须在主线程调用");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (instance == null) {
            synchronized (OkGameSdk.class) {
                if (instance == null) {
                    instance = new OkGameSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Each flag that is set causes one stopReporting call and is then cleared, so a second call in
     * a row does nothing.
     */
    private void stopPollingTimers() {
        if (validPollingActive) {
            validPollingActive = false;
            ReportScheduler.stopReporting();
        }
        if (visitorPollingActive) {
            visitorPollingActive = false;
            ReportScheduler.stopReporting();
        }
    }

    /**
     * 游戏sdk 利用handler 发送消息
     *
     * @param msgType 消息类型
     */
    public void sendMessage(int msgType) {
        // obtainMessage takes a pooled Message whose target is this handler; obj stays null. For
        // example, sendMessage(MSG_INIT_SUCCESS) calls initSuccess(null).
        Message message = handler.obtainMessage();
        message.what = msgType;
        handler.sendMessage(message);
    }

    /**
     * 游戏sdk 利用handler 发送消息
     *
     * @param msgType 消息类型
     * @param object         消息内容
     */
    public void sendMessageWithObject(int msgType, Object object) {
        // The object travels as msg.obj and is cast by the handler case, for example to String for
        // the init, fail and force-logout codes, or to LoginInfo for MSG_LOGIN_RESULT.
        Message message = handler.obtainMessage();
        message.what = msgType;
        message.obj = object;
        handler.sendMessage(message);
    }

    /**
     * 游戏sdk 利用handler 在指定时间发送消息
     *
     * @param msgType     消息类型
     * @param object             消息内容
     * @param uptimeMillis 发送时间（基于SystemClock.uptimeMillis）
     */
    public void sendMessageAtTime(int msgType, Object object, int uptimeMillis) {
        // The time is absolute on the SystemClock.uptimeMillis clock, not a delay. A time already
        // in the past is delivered as soon as the queue reaches it.
        Message message = handler.obtainMessage();
        message.what = msgType;
        message.obj = object;
        handler.sendMessageAtTime(message, uptimeMillis);
    }

    /**
     * 初始化SDK
     *
     * @param context            上下文Context
     * @param initListener SDK初始化状态回调接口
     */
    public void initSdk(Context context, String okAppId, String okAppKey, InitListener initListener) {
        // The context has to be an Activity; any other Context makes this cast throw to the caller
        // before any work is done.
        activity = (Activity) context;

        OkGameSdk.initListener = initListener;

        // 判断网络是否连接
        boolean isNetConnected = NetworkUtils.isConnected(context.getApplicationContext());
        if (!isNetConnected) {
            DialogUtils.showDialog(activity, "无法连接到网络，请检查网络设置", new DialogUtils.DialogListener() {
                @Override
                public void onConfirm() {
                    String netWorkState = NetworkUtils.getNetworkType(context);
                    if (netWorkState.contains("WIFI")) {
                        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    } else {
                        activity.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
                    }
                }

                @Override
                public void onCancel() {
                    initSdk(context, okAppId, okAppKey, initListener);
                }
            }, "设置", "重试", false, false);
            return;
        }
        // The initializer is built only once connectivity is confirmed. checkPermissionsAndInit
        // then decides when initAnalytics runs.
        SdkInitializer initializer = new SdkInitializer(context, okAppId, okAppKey);
        checkPermissionsAndInit(initializer);
    }

    /**
     * 检查权限
     *
     * @param initializer 权限检查后执行的初始化
     */
    private void checkPermissionsAndInit(SdkInitializer initializer) {
        // When isMarshmallowTarget is true and isQTarget is also true, analytics start without
        // asking for READ_PHONE_STATE, and no launch report is made here. If the permission is
        // missing, it is requested; already-granted and pre-Marshmallow cases start analytics
        // straight away and then report the launch.
        if (PermissionsUtil.isMarshmallowTarget(activity)) {
            if (PermissionsUtil.isQTarget(getInstance().activity)) {
                initializer.initAnalytics();
            } else if (!PermissionsUtil.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                PermissionsUtil.requestPermission(activity, Manifest.permission.READ_PHONE_STATE,
                        new PermissionsUtil.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // On the grant paths the launch is reported before analytics
                                // start; the other paths use the reverse order.
                                reportGismLaunch();
                                initializer.initAnalytics();
                            }

                            @Override
                            public void onDenied() {
                                // After the first denial, the request is repeated with this
                                // explanation text. A second denial restarts the whole check, so
                                // analytics never start until the permission is granted.
                                String reason = "获取该权限是为了" + "提升您的" + "游戏体验，" + "禁止权限后将无法继续游戏";
                                PermissionsUtil.requestPermissionWithRationale(activity, reason,
                                        Manifest.permission.READ_PHONE_STATE, new PermissionsUtil.PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                reportGismLaunch();
                                                initializer.initAnalytics();
                                            }

                                            @Override
                                            public void onDenied() {
                                                checkPermissionsAndInit(initializer);
                                            }
                                        });
                            }
                        });
            } else {
                initializer.initAnalytics();
                reportGismLaunch();
            }
        } else {
            initializer.initAnalytics();
            reportGismLaunch();
        }
    }

    /**
     * Reads GlobalConfig.gismEnabled when called, so reports made before that flag is set are
     * skipped.
     */
    private void reportGismLaunch() {
        Log.i("GismSDK-TAG", "activeUcLaunchApp: call ... status is open :" + GlobalConfig.gismEnabled);
        if (GlobalConfig.gismEnabled) {
            Log.i("GismSDK-TAG", " GismSDK.onLaunchApp() is call ...");
            GismSDK.onLaunchApp();
        }
    }

    /**
     * 初始化SDK
     *
     * @param context            上下文Context
     * @param initListener SDK初始化状态回调接口
     */
    public void initSdkWithConfig(Context context, InitListener initListener) {
        // Uses the app id and key already held in GlobalConfig. initSdk assigns activity and
        // initListener again, so setting them here changes nothing.
        activity = (Activity) context;
        OkGameSdk.initListener = initListener;
        // 初始化SDK
        initSdk(context, GlobalConfig.APP_ID, GlobalConfig.secretKey, initListener);
    }

    /**
     * 初始化成功后续的需要执行的处理
     */
    public void onInitSuccess(String success) {
        // Runs from MSG_INIT_SUCCESS after initListener.initSuccess has been called; it does
        // nothing if no callback was registered.
        if (initCallback != null) {
            initCallback.initSuccess(success);
        }
    }

    /**
     * 设置SDK初始化状态回调接口
     *
     * @param initListener SDK初始化状态回调接口
     */
    public void setInitListener(InitListener initListener) {
        // A null argument is ignored, so passing null cannot clear a callback that is already
        // registered.
        if (initListener != null) {
            this.initCallback = initListener;
        }
    }

    /**
     * 统一登录接口
     *
     * @param activity      游戏登录上下文
     * @param loginListener 登陆结果回调监听 LoginListener
     */
    public void login(Activity activity, LoginListener loginListener) {
        // When sdkConfig is set, the login page opens only after the notice and real-name checks
        // in checkLoginConfig have finished.
        checkLoginConfig(activity, loginListener);
    }

    /**
     * 跳转登录 Activity
     * 设置游戏SDK对应的登录回调接口，退出登录后如有本地账号则显示切换账号页面
     * @param ctx 上下文
     * @param listener 登录回调接口
     */
    private void startLoginActivity(Activity ctx, LoginListener listener) {
        // Stores the activity and listener that the handler later uses for login results. Any
        // exception, such as a failed startActivity, is only logged, and the listener is never
        // called in that case.
        try {
            activity = ctx;
            loginListener = listener;
            Intent openLoginPageIntent;
            // Example: after a logout (loggedIn false, hasLoggedInBefore true) with two stored
            // accounts, SwitchAccountActivity opens with showPage 1. With no stored accounts, or
            // on the first login in a run, LoginActivity opens.
            if (!loggedIn && hasLoggedInBefore) {
                List<LoginUser> localUserList = LocalUserStore.getLoginUsers();
                if (localUserList != null && localUserList.size() > 0) { //有可用切换的账号，显示账号管理页面
                    openLoginPageIntent = new Intent(ctx, SwitchAccountActivity.class);
                    openLoginPageIntent.putExtra("showPage", 1);
                } else {
                    openLoginPageIntent = new Intent(ctx, LoginActivity.class);
                }
            } else {
                //第一次游戏登陆
                openLoginPageIntent = new Intent(ctx, LoginActivity.class);
            }
            ctx.startActivity(openLoginPageIntent);
            // Passing zero for both animations turns off the transition animation when the login
            // page opens.
            ctx.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否弹公告
     */
    private void checkLoginConfig(final Activity ctx, final LoginListener listener) {
        // A noticeFlag of "0", or an empty one, goes straight to the real-name check. Any other
        // value runs UpdateNoticeLogic first; only a "success" result continues, and any other
        // result, including null, ends the login without calling the listener.
        if (sdkConfig == null) {
            startLoginActivity(ctx, listener);
        } else {
            // getLoginRuleInfo is dereferenced directly, so a config without login rules makes
            // login throw to the caller.
            LoginRuleInfo loginRuleInfo = sdkConfig.getLoginRuleInfo();
            String noticeFlag = loginRuleInfo.getNoticeFlag();
            if (!TextUtils.isEmpty(noticeFlag)) {
                if (noticeFlag.equals("0")) {
                    checkRealNameThenLogin(ctx, listener);
                } else {
                    new UpdateNoticeLogic(ctx).handleUpdateRule(loginRuleInfo,
                            new UpdateNoticeLogic.ResultCallback() {
                                @Override
                                public void onResult(String msg) {
                                    if (msg != null) {
                                        if ("success".equals(msg)) {
                                            checkRealNameThenLogin(ctx, listener);
                                        }
                                    }
                                }
                            });
                }
            } else {
                checkRealNameThenLogin(ctx, listener);
            }
        }
    }

    /**
     * 检查是否实名弹窗,然后跳转登陆
     */
    private void checkRealNameThenLogin(final Activity ctx, final LoginListener listener) {
        // Reached only after checkLoginConfig has confirmed sdkConfig is set. A show status of 0
        // displays the notice and opens the login page only on "success". Any other status, or
        // missing real-name info, opens the login page directly.
        RealNameInfo realNameInfo = sdkConfig.getRealNameInfo();
        if (realNameInfo != null) {
            if (realNameInfo.getShowStatus() == 0) {
                new AnnouncementDialogHelper(ctx)
                        .showNotice(realNameInfo.getNotice(),
                                new AnnouncementDialogHelper.ResultCallback() {
                                    @Override
                                    public void onResult(String msg) {
                                        if (msg != null) {
                                            if ("success".equals(msg)) {
                                                startLoginActivity(ctx, listener);
                                            }
                                        }
                                    }
                                });
            } else {
                startLoginActivity(ctx, listener);
            }
        } else {
            startLoginActivity(ctx, listener);
        }
    }

    //设置配置信息
    public void setSdkConfig(DeviceInfo config) {
        this.sdkConfig = config;
    }

    /**
     * 进行二级页面的管理操作
     */
    public void setAccountActivity(BaseAccountActivity accountActivity) {
        this.accountActivity = accountActivity;
    }

    /**
     * 统一充值接口
     *
     * @param activity 调用游戏上下文
     * @param payParam 充值信息
     */
    public void pay(Activity activity, PaymentInfo payParam) {
        // Checks run in this order: null payload, missing fields, then the real-name gate, and
        // only after those the payment itself. An empty PaymentInfo field stops the payment with a
        // dialog.
        this.activity = activity;
        //仅对非空参数检查与提示
        if (payParam == null) {
            ToastUtils.show(activity, "充值接口 PaymentInfo 对象不能为null ");
            return;
        } else {//必传参数判空
            // validatePaymentInfo returns true when any field is missing, and then the payment is
            // dropped.
            if (validatePaymentInfo(activity, payParam)) return;
        }
        // Under forced verification an unverified user is sent to the account page (showingType 9,
        // closable) and the payment is dropped. The game has to call pay again after verification.
        if (GlobalConfig.forceRealName && !GlobalConfig.isRealName) {
            ToastUtils.show(activity, "请先进行实名认证");
            Intent realNameInt = new Intent(activity, BaseAccountActivity.class);
            realNameInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            realNameInt.putExtra("showingType", 9);
            realNameInt.putExtra("notAllowClose", false);
            activity.startActivity(realNameInt);
            return;
        }
        new PaymentHelper(activity).pay(activity, payParam);
    }

    /**
     * 充值参数校验
     * @param activity 上下文
     * @param payParam 充值参数
     * @return 是否有参数缺失
     */

    private boolean validatePaymentInfo(Activity activity, PaymentInfo payParam) {
        // All nine fields are checked before anything is shown, so every missing field appears in
        // one dialog. For example, missing RoleId and Vip produce the header, those two lines and
        // the closing line, and the method returns true. Numeric fields must be passed as "0", not
        // empty. The header always makes the buffer non-empty, so whether the dialog shows depends
        // on flag alone.
        StringBuffer checkBuf = new StringBuffer();
        checkBuf.append("充值接口参数缺失:\n ");
        boolean flag = false;
        if (TextUtils.isEmpty(payParam.getUserCode())) {//用户id为空
            checkBuf.append("请传入用户ID(UserCode)");
            checkBuf.append("\n");
            flag = true;
        }
        if (TextUtils.isEmpty(payParam.getRoleId())) {//角色id为空
            checkBuf.append("请传入角色id(RoleId)");
            checkBuf.append("\n");
            flag = true;
        }
        if (TextUtils.isEmpty(payParam.getRoleName())) {//角色名为空
            checkBuf.append("请传入角色名(RoleName)");
            checkBuf.append("\n");
            flag = true;
        }
        if (TextUtils.isEmpty(payParam.getServerId())) {//区服id为空
            checkBuf.append("请传入区服id(ServerId)");
            checkBuf.append("\n");
            flag = true;
        }
        if (TextUtils.isEmpty(payParam.getServerName())) {//区服名为空
            checkBuf.append("请传入区服名称(ServerName)");
            checkBuf.append("\n");
            flag = true;
        }
        if (TextUtils.isEmpty(payParam.getLevel())) {//角色等级为空
            checkBuf.append("请传入角色等级(Level),无则传入默认值 0");
            checkBuf.append("\n");
            flag = true;
        }
        if (TextUtils.isEmpty(payParam.getVip())) {//vip等级为空
            checkBuf.append("请传入vip等级(Vip),无则传入默认值 0");
            checkBuf.append("\n");
            flag = true;
        }
        if (TextUtils.isEmpty(payParam.getCurrency())) {//元宝余额为空
            checkBuf.append("请传入元宝余额(Currency),无则传入默认值 0");
            checkBuf.append("\n");
            flag = true;
        }
        if (TextUtils.isEmpty(payParam.getBalance())) {//游戏币余额为空
            checkBuf.append("请传入游戏币余额(Balance),无则传入默认值 0");
            checkBuf.append("\n");
            flag = true;
        }
        if (flag && !TextUtils.isEmpty(checkBuf.toString())) {
            checkBuf.append("请补全参数后重试");
            DialogUtils.showDialog(activity, checkBuf.toString(), null, "确定");
        }
        return flag;
    }

    /**
     * 游戏退出
     *
     * @param activity     游戏退出上下文
     * @param exitListener 游戏退出结果监听
     */
    public void exit(final Activity activity, final ExitListener exitListener) {
        // The float is hidden before the dialog opens unless floatLocked is set. One dialog
        // instance serves until it is dismissed.
        if (!DialogUtils.floatLocked) {
            TrackingManager.getInstance().hideFloat(); // 开始移除悬浮
        }
        if (exitDialog == null) {
            exitDialog = new ExitDialog(activity
                    , ResourceUtils.getResourceId(activity, "OkGame_Dialog_theme", "style")
                    , new ExitDialog.OnButtonClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Button ids are looked up by resource name on each click. A click on any
                        // other view id only dismisses the dialog.
                        if (v.getId() == ResourceUtils.getResourceId(activity, "dialog_exit", "id")) {
                            // On confirm, the exit clears the AppLog user id (if enabled), stops
                            // polling, shuts down OnLineUser and reports app exit to GismSDK (if
                            // enabled). Only after all of that does the game receive ExitSuccess.
                            if (GlobalConfig.jrttEnabled) {
                                AppLog.setUserUniqueID(null);
                            }
                            stopPollingTimers();
                            OnLineUser.getInstance().shutDown();
                            if (GlobalConfig.gismEnabled) {
                                GismSDK.onExitApp();
                            }
                            exitListener.ExitSuccess("exit");
                        } else if (v.getId() == ResourceUtils.getResourceId(activity, "dialog_cancel", "id")) {
                            exitListener.fail("fail");
                            if (loggedIn) {
                                if (!DialogUtils.floatLocked) {
                                    TrackingManager.getInstance().showFloat(); // 开始悬浮显示
                                }
                            }
                        }
                        exitDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Runs after every dismissal, including after either button. It shows the float again
            // for a logged-in user and sets the field to null so the next exit builds a new
            // dialog.
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (loggedIn) {
                        if (!DialogUtils.floatLocked) {
                            TrackingManager.getInstance().showFloat(); // 开始悬浮显示
                        }
                    }
                    exitDialog = null;
                }
            });
        }
        // Showing is skipped for a finishing activity. The dialog built here then stays in
        // exitDialog, because onDismiss never ran, and the next exit call reuses it.
        if (activity != null && !activity.isFinishing()) {
            exitDialog.show();
        }
    }

    /**
     * 设置用户信息获取回调监听器
     *
     * @param userApiListener 用户信息获取回调监听器
     */
    public void setUserApiListener(UserApiListenerInfo userApiListener) {
        OkGameSdk.userApiListener = userApiListener;
    }

    /**
     * 提交玩家信息
     *
     * @param activity 游戏上下文
     * @param extraData    场景数据
     */
    public void submitExtraData(Activity activity, ExtraDataInfo extraData) {
        // The steps run in a fixed order. A null activity returns silently. A null payload shows a
        // toast. A logged-out user returns silently. An empty scene id shows a dialog. After those
        // checks the role is reported.
        if (activity == null) {
            return;
        }

        if (extraData == null) {
            ToastUtils.show(activity, "玩家信息接口 ExtraDataInfo 对象不能为null ");
            return;
        }

        if (!loggedIn) {
            return;
        }
        //场景id为空
        if (TextUtils.isEmpty(extraData.getScene_Id())) {
            DialogUtils.showDialog(activity, "玩家信息接口未传入 scene_id，请确保传入正确的场景。", null, "确定");
            return;
        }

        // Only the enterServer, createRole and levelUp scenes require the full field set. For
        // example, levelUp with an empty Vip shows a dialog and reports nothing, while any other
        // scene with an empty RoleId is still reported.
        boolean needValidate = false;
        if (extraData.getScene_Id().equals("enterServer")) {
            needValidate = true;
        }
        if (extraData.getScene_Id().equals("createRole")) {
            needValidate = true;
        }
        if (extraData.getScene_Id().equals("levelUp")) {
            needValidate = true;
        }

        //调用接口如果需要角色信息的
        if (needValidate && validateExtraData(activity, extraData)) return;

        // A blank power is set to "0" on the caller's own object before the report is made.
        if (TextUtils.isEmpty(extraData.getPower())) {
            extraData.setPower("0");
        }

        new RoleReporter().reportRole(activity, extraData);
        //需要在用户进入服务器的时候保存在线轮询数据
        if (extraData.getScene_Id().equals("enterServer")) {
            // Online role data is saved only on enterServer and only while a polling interval
            // above 0 is configured. The username comes from the user saved at login.
            if (GlobalConfig.pollingInterval > 0) { //开启在线时长轮询，进入游戏便添加在线角色
                OnLineUser.getInstance().setContext(activity);
                String serverId = extraData.getServerId();
                String serverName = extraData.getServerName();
                String roleId = extraData.getRoleId();
                String roleName = extraData.getRoleName();
                String username = UserManager.getInstance().getUser().getUserName();
                OnLineUser.getInstance().saveOnLineRoleInfo(serverId, serverName, roleId, roleName, username);
            }
        }
    }

    /**
     * 玩家信息参数验证
     * @param activity 上下文
     * @param extraData 玩家信息
     * @return 是否有参数缺失
     */

    private boolean validateExtraData(Activity activity, ExtraDataInfo extraData) {
        // Follows the same pattern as validatePaymentInfo, with one extra Scene_Id check.
        // submitExtraData has already rejected an empty scene id, so that check adds nothing when
        // called from there.
        StringBuffer checkBuf = new StringBuffer();
        checkBuf.append("玩家信息接口参数缺失:\n");
        boolean flag = false;
        if (TextUtils.isEmpty(extraData.getUserCode())) {//用户id为空
            checkBuf.append("请传入用户ID(UserCode)");
            checkBuf.append("\n");
            flag = true;
        }
        if (TextUtils.isEmpty(extraData.getScene_Id())) {//场景id为空
            checkBuf.append("请传入场景id(Scene_Id)");
            checkBuf.append("\n");
            flag = true;
        }
        if (TextUtils.isEmpty(extraData.getRoleId())) {//角色id为空
            checkBuf.append("请传入角色id(RoleId)");
            checkBuf.append("\n");
            flag = true;
        }
        if (TextUtils.isEmpty(extraData.getRoleName())) {//角色名为空
            checkBuf.append("请传入角色名(RoleName)");
            checkBuf.append("\n");
            flag = true;
        }
        if (TextUtils.isEmpty(extraData.getServerId())) {//区服id为空
            checkBuf.append("请传入区服id(ServerId)");
            checkBuf.append("\n");
            flag = true;
        }
        if (TextUtils.isEmpty(extraData.getServerName())) {//区服名为空
            checkBuf.append("请传入区服名称(ServerName)");
            checkBuf.append("\n");
            flag = true;
        }
        if (TextUtils.isEmpty(extraData.getLevel())) {//角色等级为空
            checkBuf.append("请传入角色等级(Level),无则传入默认值 0");
            checkBuf.append("\n");
            flag = true;
        }
        if (TextUtils.isEmpty(extraData.getVip())) {//vip等级为空
            checkBuf.append("请传入vip等级(Vip),无则传入默认值 0");
            checkBuf.append("\n");
            flag = true;
        }
        if (TextUtils.isEmpty(extraData.getCurrency())) {//元宝余额为空
            checkBuf.append("请传入元宝余额(Currency),无则传入默认值 0");
            checkBuf.append("\n");
            flag = true;
        }
        if (TextUtils.isEmpty(extraData.getBalance())) {//游戏币余额为空
            checkBuf.append("请传入游戏币余额(Balance),无则传入默认值 0");
            checkBuf.append("\n");
            flag = true;
        }
        if (flag && !TextUtils.isEmpty(checkBuf.toString())) {
            checkBuf.append("请补全参数后重试");
            DialogUtils.showDialog(activity, checkBuf.toString(), null, "确定");
        }
        return flag;
    }

    public void resetOnlineSave() {
        OnLineUser.getInstance().resetAlreadySave();
    }


    /**
     * 设置是否显示欢迎界面
     *
     * @param isWelcome 是否开启欢迎界面
     */
    public void setWelcomeEnabled(boolean isWelcome) {
        // A one-shot switch: showWelcomeAnimation clears it after the first display.
        welcomeEnabled = isWelcome;
    }

    /**
     * 展示欢迎动画
     */
    public void showWelcomeAnimation(final Activity context) {
        // The overlay is added on top of the window's decor view. The empty click listener makes
        // it consume taps, so they do not reach the game underneath. An alpha animation from 1 to
        // 1 keeps the overlay fully opaque for 3000 ms and works as a timer; onAnimationEnd then
        // removes the overlay.
        if (welcomeEnabled) {
            final ViewGroup content = (ViewGroup) context.getWindow().getDecorView();
            final ViewGroup welcome = (ViewGroup) context.getLayoutInflater().inflate(ResourceUtils.getResourceId(context, "l_wecome", "layout"), null);
            content.addView(welcome);
            welcome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            AlphaAnimation animation = new AlphaAnimation(1f, 1f);
            animation.setDuration(3000);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    welcome.clearAnimation();
                    content.removeView(welcome);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            welcome.startAnimation(animation);
            welcomeEnabled = false;
        }
    }

    /**
     * 获取渠道代理号
     *
     * @param activity 游戏上下文
     * @return 渠道代理号
     */
    public String getChannelAgent(Activity activity) {
        // Reads the manifest meta-data value stored under "okAgent" through
        // NetworkUtils.getMetaValue.
        return NetworkUtils.getMetaValue(activity, "okAgent");
    }

    /**
     * 获取配置文件参数
     *
     * @param activity   页面上下文
     * @param paramsKey 参数键
     * @return 参数值
     */
    public String getConfigParam(Activity activity, String paramsKey) {
        // An empty key shows a toast and returns an empty string; other keys are looked up as
        // manifest meta-data.
        if (TextUtils.isEmpty(paramsKey)) {
            ToastUtils.show(activity, "请传入要获取的参数名");
            return "";
        } else {
            return NetworkUtils.getMetaValue(activity, paramsKey);
        }
    }

    /**
     * 获取SDK版本
     *
     * @return SDK版本号
     */
    public String getSdkVersion() {
        // Uses the manifest value when it is present and not empty; otherwise returns the built-in
        // constant below.
        String sdkVersion = NetworkUtils.getMetaValue(LApplication.getAppContext(), "okSdkVersion");
        if (!TextUtils.isEmpty(sdkVersion)) {
            return sdkVersion;
        }
        return "6.2";
    }

    /**
     * 获取用户是否登陆
     *
     * @return 是否登陆
     */
    public boolean isUserLoggedIn() {
        // The answer comes from UserManager's stored user, not from the loggedIn flag, so the two
        // can disagree, for example right after a force logout before MSG_LOGOUT_UI has run.
        return UserManager.getInstance().getUser().isLogin();
    }

    /**
     * Runs on the handler for MSG_LOGIN_RESULT. It resets per-session real-name and polling state,
     * copies the server's status codes into GlobalConfig, saves the user, and attaches the float.
     * It then builds the message returned to the game, picks a real-name path, and finally checks
     * for pending orders. Any exception is logged and skips every later step.
     */
    private void onLoginResult(LoginInfo loginInfo) {
        if (loginInfo != null) {
            try {
                LoginStateHelper.reset();
                antiAddictionTime = loginInfo.getAge();
                realNameFlag = 1;
                // Set to -1 until onRealNameSuccess stores a real state, so getRealNameState
                // returns -1 for an unverified session.
                realNameState = -1;
                visitorPollingActive = false;
                validPollingActive = false;

                //是否已实名
                if (loginInfo.getIdCard() == 0) {
                    GlobalConfig.isRealName = true;
                } else {
                    GlobalConfig.isRealName = false;
                }
                //sdk用户是否成年
                if (loginInfo.getAdult() == 0) {
                    GlobalConfig.isAdult = true;
                } else {
                    GlobalConfig.isAdult = false;
                }
                //获取用户是否绑定手机
                if (loginInfo.getMobile() == 0) { //绑定手机号
                    GlobalConfig.isBindPhone = true;
                    GlobalConfig.boundPhone = loginInfo.getMobileNum();
                } else {
                    GlobalConfig.isBindPhone = false;
                }
                // When the nickname is empty, the username is used both for the saved user here
                // and for loginMessage below.
                if (!TextUtils.isEmpty(loginInfo.getNickName())) {
                    UserManager.getInstance().saveUser(loginInfo.getNickName(), loginInfo.getExtraParam(), loginInfo.getUserCode());
                } else { //昵称为空时使用用户名缓存
                    UserManager.getInstance().saveUser(loginInfo.getUserName(), loginInfo.getExtraParam(), loginInfo.getUserCode());
                }
                GlobalConfig.userName = loginInfo.getUserName();
                GlobalConfig.userCode = loginInfo.getUserCode();
                GlobalConfig.userKey = loginInfo.getExtraParam();
                GlobalConfig.encryptToken = loginInfo.getSecretToken();

                //悬浮框管理
                GlobalConfig.floatSetting = loginInfo.getFloatSetting();
                // Attaches the float to the activity that was current when the login result
                // arrived.
                TrackingManager.getInstance().attach(activity);
                //统一处理参数信息
                LoginMessageInfo loginMessage = new LoginMessageInfo();//用在登录回调监听中的返回参数
                loginMessage.setUserCode(loginInfo.getUserCode());
                //昵称为空时使用userName填充
                if (TextUtils.isEmpty(loginInfo.getNickName())) {
                    loginMessage.setUserName(loginInfo.getUserName());
                } else {
                    loginMessage.setUserName(loginInfo.getNickName());
                }
                loginMessage.setLoginToken(loginInfo.getLoginToken());
                this.loginMessage = loginMessage;
                this.loginUser = loginInfo;
                loggedIn = true;
                if (channelEventReporter == null) {
                    channelEventReporter = new ChannelEventReporter();
                }
                channelEventReporter.reportRegister(loginUser);
                GlobalConfig.isLogout = false;//用户未退出
                //实名强弱验证
                if (loginInfo.getIdCardKey() == 0) {//实名强度 强验证
                    GlobalConfig.forceRealName = true;
                } else {
                    GlobalConfig.forceRealName = false;
                }
                // Not forced: onLoginSuccess(true, 0). Forced and verified: onLoginSuccess(true,
                // adult). Forced, unverified and no activity: onLoginSuccess(false, 1). Forced,
                // unverified with an activity: a dialog is shown, and only its cancel button
                // continues the login.
                if (GlobalConfig.forceRealName) {
                    if (!GlobalConfig.isRealName) {
                        // A null switch value throws here. The outer catch then skips the
                        // remaining steps, including the pending-order check.
                        if (!loginInfo.getOnlineLimitSwitch().equals("1")) {
                            GlobalConfig.onlineLimitEnabled = false;//不启用
                        } else {
                            GlobalConfig.onlineLimitEnabled = true;//启用
                        }
                        if (activity != null) {
                            if (GlobalConfig.onlineLimitEnabled) {
                                showAntiAddictionDialog(GlobalConfig.minorNoticeWithHourText, true);
                            } else {
                                showAntiAddictionDialog(GlobalConfig.minorNoticeText, false);
                            }
                        } else {
                            onLoginSuccess(false, 1);
                        }
                    } else {
                        onLoginSuccess(true, loginInfo.getAdult());
                    }
                } else {
                    onLoginSuccess(true, 0);
                }
                // Pending orders are checked even while a real-name dialog is still waiting for
                // the user.
                if (loginTracker == null) {
                    loginTracker = new PaymentChecker();
                }
                loginTracker.checkPendingOrders();  //处理未上传的充值订单
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //发起登陆结果回调
    public void onLoginSuccess(boolean isRealName, int realNameState) {
        // MSG_LOGIN_SUCCESS is queued, not delivered. When this runs on the main thread, the
        // real-name callbacks below reach the game before loginSuccess does.
        if (loginMessage != null && loginUser != null) {
            sendMessageWithObject(OkGameSdk.MSG_LOGIN_SUCCESS, loginMessage);//游戏登录成功通知游戏
            if (isRealName) {
                onRealNameSuccess(realNameState);
            } else {
                onNotRealName();
            }
        }
    }

    /**
     * 检测是否需要实名认证
     */
    public void checkRealName(Activity ctx, IRealNameCallbackAdapter iRealNameCallbackAdapter) {
        // An unverified user is sent to the account page (showingType 9), and it cannot be closed
        // under forced verification. A verified user gets both realName overloads at once, with
        // the current realNameState and antiAddictionTime.
        this.realNameAdapter = iRealNameCallbackAdapter;
        if (!GlobalConfig.isRealName) {//实名认证
            Intent realNameInt = new Intent(ctx, BaseAccountActivity.class);//设置监听及跳转
            realNameInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            realNameInt.putExtra("showingType", 9);
            if (GlobalConfig.forceRealName) {//强认证
                realNameInt.putExtra("notAllowClose", true);
            } else {
                realNameInt.putExtra("notAllowClose", false);
            }
            ctx.startActivity(realNameInt);
        } else {
            if (realNameAdapter != null) {
                realNameAdapter.realName(UserManager.getInstance().getUser().getUid(), realNameState);
                realNameAdapter.realName(UserManager.getInstance().getUser().getUid(), realNameState, antiAddictionTime);
            }
        }
    }

    /**
     * 显示防沉迷提示
     *
     * @param msg       提示信息
     * @param cancelable 为true时可取消，为false时必须前往实名
     */
    private void showAntiAddictionDialog(String msg, boolean cancelable) {
        // The cancelable form lets the user confirm to open the real-name page or cancel to finish
        // login as unverified through onLoginSuccess(false, 0). The other form has only a confirm
        // button, which opens a page that cannot be closed. That path never calls onLoginSuccess.
        try {
            if (cancelable) { //去实名
                DialogUtils.showDialog(activity, msg, new DialogUtils.DialogListener() {
                    @Override
                    public void onConfirm() {
                        Intent realNameInt = new Intent(activity, BaseAccountActivity.class);
                        realNameInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        realNameInt.putExtra("showingType", 9);//显示实名界面
                        activity.startActivity(realNameInt);
                    }

                    @Override
                    public void onCancel() {
                        onLoginSuccess(false, 0);
                    }
                }, "确定", "取消", false);
            } else {
                DialogUtils.showDialog(activity, msg, new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        Intent realNameInt = new Intent(activity, BaseAccountActivity.class);
                        realNameInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        realNameInt.putExtra("showingType", 9);
                        realNameInt.putExtra("notAllowClose", true);
                        activity.startActivity(realNameInt);
                    }


                }, "确定", false);
            }
        } catch (Exception e) { //防止出现崩溃
            e.printStackTrace();
        }
    }

    /**
     * 显示在线时长限制弹窗信息
     *
     * @param msg 提示信息，为空时使用默认提示
     */
    public void showOnlineTimeLimit(final String msg) {
        // When activity is null nothing happens at all, including the polling stop. Otherwise the
        // online limit is switched off and polling stops before the dialog appears. A verified
        // user (realNameFlag 0) gets a single button that logs out. Anyone else can confirm to
        // open the real-name page, which cannot be closed, or cancel to log out.
        try {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GlobalConfig.onlineLimitEnabled = false;//在线时长已达限制
                        ReportScheduler.stopReporting();//暂停在线时长轮询
                        visitorPollingActive = false;
                        validPollingActive = false;
                        String toastMsg;
                        if (TextUtils.isEmpty(msg)) {
                            toastMsg = "游戏在线时长已超过限制，如需继续请前往实名认证！";
                        } else {
                            toastMsg = msg;
                        }
                        if (realNameFlag == 0) {
                            DialogUtils.showDialog(activity, toastMsg, new DialogUtils.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGOUT_UI, "logout");
                                }
                            }, "确定");
                        } else {
                            DialogUtils.showDialog(activity, toastMsg, new DialogUtils.DialogListener() {
                                @Override
                                public void onConfirm() {
                                    Intent realNameInt = new Intent(activity, BaseAccountActivity.class);
                                    realNameInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    realNameInt.putExtra("showingType", 9);
                                    realNameInt.putExtra("notAllowClose", true);
                                    activity.startActivity(realNameInt);
                                }

                                @Override
                                public void onCancel() {
                                    OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGOUT_UI, "logout");
                                }
                            }, "确定", "取消", false);
                        }

                    }
                });
            }
        } catch (Exception e) { //防止出现崩溃
            e.printStackTrace();
        }
    }

    /**
     * 设置防沉迷时长
     *
     * @param time 时间
     */
    public void setAntiAddictionTime(int time) {
        // The value is overwritten by the next login result, which sets it from
        // LoginInfo.getAge().
        this.antiAddictionTime = time;
    }

    //获取时间
    public int getAntiAddictionTime() {
        return this.antiAddictionTime;
    }

    /**
     * 设置验证标识
     *
     * @param flag 验证标识
     */
    public void setRealNameFlag(int flag) {
        // onRealNameSuccess sets 0 and onNotRealName sets 1, so this setter only matters between
        // those calls; showOnlineTimeLimit reads it to choose its dialog.
        this.realNameFlag = flag;
    }

    /**
     * 获取认证标识
     *
     * @return 认证标志
     */
    public int getRealNameFlag() {
        return this.realNameFlag;
    }

    /**
     * 设置认证状态
     *
     * @param state 状态
     */
    public void setRealNameState(int state) {
        // onLoginResult resets it to -1 and onRealNameSuccess replaces it; this is the value
        // passed to the adapter's realName callbacks.
        this.realNameState = state;
    }

    /**
     * 获取认证状态
     *
     * @return 认证状态
     */
    public int getRealNameState() {
        return this.realNameState;
    }

    //未实名，不考虑强弱认证，均触发实名监听回调
    public void onNotRealName() {
        //设置未实名状态
        realNameFlag = 1;
        //游戏 实名认证监听回调
        if (realNameCallback != null) {
            // The game's IRealNameCallback is notified before the adapter stored by checkRealName;
            // either one may be absent.
            realNameCallback.notRealName(UserManager.getInstance().getUser().getUid());
        }
        if (realNameAdapter != null) {
            realNameAdapter.notRealName(UserManager.getInstance().getUser().getUid());
        }
        //未实名启动合规轮询
        startVisitorPolling();
    }

    //启动该用户的合规轮询
    private void startVisitorPolling() {
        // Starts only when the interval is above 0, verification is forced and the online limit is
        // enabled. The active flag stops a second start, so repeated unverified callbacks schedule
        // polling once. For example, with pollingInterval 0 nothing runs.
        if (GlobalConfig.pollingInterval > 0 && GlobalConfig.forceRealName && GlobalConfig.onlineLimitEnabled) {
            if (visitorPollingActive) return;
            Log.i("polling ....", "callVisitorPolling ");
            ReportScheduler.startReporting(GlobalConfig.pollingInterval);//开启在线时长轮询
            visitorPollingActive = true;
        }
    }

    //实名用户，不考虑强弱认证，均触发实名监听回调
    public void onRealNameSuccess(int state) {
        //设置实名状态
        realNameFlag = 0;
        //游戏 实名认证监听回调
        realNameState = state;
        // realNameState is already updated, so the callback and the adapter below see the same
        // state.
        if (realNameCallback != null) {
            realNameCallback.realName(UserManager.getInstance().getUser().getUid(), state);
        }
        //关闭合规轮询，启动合规/防沉迷轮询
        updateValidPolling(state);
        //实名认证回调
        if (realNameAdapter != null) {
            realNameAdapter.realName(UserManager.getInstance().getUser().getUid(), realNameState);
            realNameAdapter.realName(UserManager.getInstance().getUser().getUid(), realNameState, antiAddictionTime);
        }
    }

    /**
     * 启动该用户的合规/防沉迷轮询
     */
    private void updateValidPolling(int state) {
        // Does nothing unless the interval is above 0 and verification is forced. Visitor polling
        // always stops first. State 0 then stops anti-addiction polling, state 1 starts it if it
        // is not already running, and any other state leaves it as it is. Example:
        // onLoginSuccess(true, getAdult()) with adult 1 starts polling, and with adult 0 it stays
        // off.
        if (GlobalConfig.pollingInterval > 0 && GlobalConfig.forceRealName) {
            Log.i("polling ....", "callValidMonitorPolling: " + state);
            //关闭合规轮询
            if (visitorPollingActive) {
                ReportScheduler.stopReporting();//暂停在线时长轮询
                visitorPollingActive = false;
            }
            if (state == 0 || state == 1) {// 合规或者防沉迷
                switch (state) {
                    case 0: //info: 合规
                        if (validPollingActive) {
                            //如果当前是防沉迷轮询则暂停轮询
                            ReportScheduler.stopReporting();
                            validPollingActive = false;
                        }
                        break;
                    case 1: //info: 防沉迷
                        if (validPollingActive) return;
                        ReportScheduler.startReporting(GlobalConfig.pollingInterval);//开启在线时长轮询
                        validPollingActive = true;
                        break;
                }
            }
        }
    }

    /**
     * 初始化Activity所需服务
     *
     * @param activity 游戏主上下文
     */
    public void initActivityServices(Activity activity) {
        //初始化本地订单数据库
        OrderDbManager.getInstance(activity);
        // Registers the shake listener on the accelerometer; a failure is logged so the OAID and
        // analytics steps below still run.
        try {
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            shakeListener = new ShakeSensorEventListener();
            sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);//注册摇一摇监听
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // OAID lookup runs only when isAndroidQVersion is true. Its callbacks write the
            // identifiers into GlobalConfig.
            if (PermissionsUtil.isAndroidQVersion(activity)) {
                //OAID获取初始化
                OaidHelper oaidHelper = new OaidHelper(oaidCallback);
                oaidHelper.init(activity.getBaseContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (GlobalConfig.kwaiEnabled) { //后台开关控制
            TurboAgent.onAppActive();
        }
        //应用激活上报
        if (PermissionsUtil.isAndroidQ(activity)) {
            // Reports the launch when isAndroidQ is true; the Q-target branch of
            // checkPermissionsAndInit starts analytics without reporting the launch itself.
            reportGismLaunch();
        }
    }

    /**
     * The float stays visible only when floatLocked is set; SDK dialogs are always dismissed and
     * released so they do not outlive the visible activity.
     */
    public void onActivityStopped(Activity activity) {
        if (!DialogUtils.floatLocked) {
            TrackingManager.getInstance().hideFloat();
        }
        DialogUtils.dismiss();
        DialogUtils.release();
    }

    /**
     * If initActivityServices never ran, sensorManager is null and unregistering throws. That
     * exception is caught and logged, so the Kwai listener cleanup still runs.
     */
    public void onActivityDestroyed(Activity activity) {
        TrackingManager.getInstance().detach(activity);
        try {
            sensorManager.unregisterListener(shakeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (GlobalConfig.kwaiEnabled) {
                TurboAgent.unRegisterOAIDListener();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The float is shown for a logged-in user, even when floatLocked is set, unlike the guarded
     * show calls elsewhere.
     */
    public void onActivityResumed(Activity activity) {
        try {
            if (loggedIn) {
                TrackingManager.getInstance().showFloat();
            }
            //广点通启动上报
            if (GlobalConfig.gdtEnabled) {
                GDTAction.logAction("START_APP");
            }
            if (GlobalConfig.kwaiEnabled) {
                TurboAgent.onPageResume(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors onActivityStopped and adds the Kwai page-pause report.
     */
    public void onActivityPaused(Activity activity) {
        try {
            if(!DialogUtils.floatLocked) {
                TrackingManager.getInstance().hideFloat();
            }
            DialogUtils.dismiss();
            DialogUtils.release();
            if (GlobalConfig.kwaiEnabled) {
                TurboAgent.onPagePause(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the request code reaches ShareHelper; the result code and the data intent are not used.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        //分享结果处理
        try {
            if (shareHelper == null) {
                shareHelper = new ShareHelper();
            }
            shareHelper.shareToPlatform(activity, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onNewIntent(Intent newintent) {
    }

    /**
     * 设置是否隐藏切换账号按钮
     *
     * @param hidden 为true时隐藏切换账号按钮
     */
    public void setSwitchAccountHidden(boolean hidden) {
        // Only stores the flag in GlobalConfig; the account pages read it from there.
        GlobalConfig.hideSwitchAccount = hidden;
    }

    //支付状态检查管理
    public void startSession() {
        // Runs the same pending-order check that onLoginResult runs after every login.
        if (loginTracker == null) {
            loginTracker = new PaymentChecker();//初始化轮询检查对象
        }
        loginTracker.checkPendingOrders();  //处理未上传的充值订单
    }

    /**
     * 设置充值支付状态回调监听
     *
     * @param paymentCallback 充值支付状态回调监听
     */
    public void setPaymentCallback(IPaymentCallback paymentCallback) {
        // Ensures the order checker exists; the stored callback is called only through
        // notifyPaySuccess.
        if (loginTracker == null) {
            loginTracker = new PaymentChecker();//初始化轮询检查对象
        }
        this.paymentCallback = paymentCallback;
    }


    /**
     * 在UI线程回调支付成功
     */
    public void notifyPaySuccess(final String currentOrderCode) {
        // Silently dropped when there is no activity or no callback. Otherwise the callback is
        // posted to the UI thread, so this may be called from a background thread.
        if (activity != null && paymentCallback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paymentCallback.paySuccess(currentOrderCode);
                }
            });
        }
    }

    //分享，并提供回调接口
    public void share(Activity activity, IShareCallback shareCallback) {
        // share and showShareDialog use the same lazily created ShareHelper, which
        // onActivityResult also uses.
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        shareHelper.startShare(activity, shareCallback);
    }

    public void showShareDialog(Activity activity) {
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        shareHelper.sharePublicPic(activity);
    }

    /**
     * 权限申请回调
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */

    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Passes the host activity's permission results to PermissionsUtil, which issued the
        // READ_PHONE_STATE requests in checkPermissionsAndInit.
        PermissionsUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    private void onTokenReceived(String token) {

    }

    /**
     * 判断用户是否绑定手机
     *
     * @param activity
     * @param callBack
     */
    public void checkPhoneBound(Activity activity, String phone, final IPhoneStateCallback callBack) {
        //回调接口是否为null
        if (callBack == null) {
            // Without a callback there is nothing to report, so the method returns before touching
            // activity.
            return;
        }
        // The answer comes from GlobalConfig.isBindPhone, which is set on each login result. The
        // callback runs immediately when called on the UI thread, and is otherwise posted to it.
        if (GlobalConfig.isBindPhone) {
            //已经绑定手机号,执行绑定回调
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callBack.hadBindPhone(true);
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callBack.hadBindPhone(false);
                }
            });
        }
    }

    public void joinQqGroup(Activity activity, String key) {
        Intent intent = new Intent();
        // The key is appended to a fixed URI prefix without encoding. If no installed app handles
        // the intent, startActivity throws and a toast is shown instead.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            ToastUtils.show(activity, "您的手机未安装手Q或安装的版本不支持，请检查后再试");
        }
    }

    /***
     * 实名结果回调
     * @param activity
     * @param realNameCallback
     */
    public void setRealNameCallback(Activity activity, IRealNameCallback realNameCallback) {
        // Only the callback is stored; the activity argument is not used.
        this.realNameCallback = realNameCallback;
    }

    /**
     * 查询实名状态
     *
     * @param activity
     * @param iRealNameCallbackAdapter
     */

    public void queryRealName(Activity activity, IRealNameCallbackAdapter iRealNameCallbackAdapter) {
        // Without forced verification, the adapter gets realName with state 0 whatever the user's
        // actual status. Under forced verification an unverified user gets notRealName, and a
        // verified user gets both realName overloads with the stored state and time.
        if (iRealNameCallbackAdapter == null) {
            return;
        }
        if (GlobalConfig.forceRealName) {
            if (!GlobalConfig.isRealName) {
                iRealNameCallbackAdapter.notRealName(UserManager.getInstance().getUser().getUid());
            } else {
                if (iRealNameCallbackAdapter != null) {
                    iRealNameCallbackAdapter.realName(UserManager.getInstance().getUser().getUid(), realNameState);
                    iRealNameCallbackAdapter.realName(UserManager.getInstance().getUser().getUid(), realNameState, antiAddictionTime);
                }
            }
        } else {
            //无需实名验证, 回调实名认证
            iRealNameCallbackAdapter.realName(UserManager.getInstance().getUser().getUid(), 0);
        }
    }

    /**
     * OAID回调监听
     */
    private final OaidHelper.OaidCallback oaidCallback = new OaidHelper.OaidCallback() {
        // Each callback stores its identifier in GlobalConfig and logs it. Other code reads those
        // fields and does not call OaidHelper.
        @Override
        public void setSupported(@NonNull String supported) {
            //是否支持OAID
            GlobalConfig.oaidSupport = supported;
            Log.i("MiitHelper", "OnOAIDIsSupport: " + supported);
        }

        @Override
        public void setOaid(@NonNull String oaid) {
            //获取OAID
            GlobalConfig.oaid = oaid;
            Log.i("MiitHelper", "OnOAIDValid: " + oaid);
            Log.i("MyGdt", "OnOAIDValid: " + oaid);
        }

        @Override
        public void setVaid(@NonNull String vaid) {
            //获取VAID
            GlobalConfig.vaid = vaid;
            Log.i("MiitHelper", "OnVAIDValid: " + vaid);
        }

        @Override
        public void setAaid(@NonNull String aaid) {
            GlobalConfig.aaid = aaid;
            Log.i("MiitHelper", "OnAAIDValid: " + aaid);
        }


    };

    public void onActivityStarted(Activity activity) {

    }

    /**
     * 配置变化回调（空实现）
     */
    public void onConfigChanged(boolean isPortrait) {
    }

    public void onActivityCreated(Activity activity) {
    }

}
