/*
 * Static entry points that a game calls; each one forwards to the OkGameSdk singleton after
 * checking its arguments. Payment, extra data, role reset, sharing and the official-account dialog
 * also require UserManager to report a login. Calls that open UI are posted with runOnUiThread on
 * the given Activity. Depending on the method, a missing Activity leads to a RuntimeException, to
 * toastOrThrowException, or to a silent return. If GlobalConfig.initialized is still false, login
 * waits and runs when the SDK reports initSuccess.
 */
package com.EldaLio.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.ToastUtils;

/**
 * SDK公共接口类
 **/

public class Lgame {

    // 初始化
    private static InitListener initListener = null;

    // 应用启动时初始化方法
    public static void init(final Activity activity, String id, String msg, InitListener listener) {
        // Of the entry points, init is the one that checks the Activity first. The welcome
        // animation is requested before initSdk is called.
        if (null == activity) {
            throw new RuntimeException("初始化请传入Activity");
        }
        OkGameSdk.getInstance().showWelcomeAnimation(activity);
        OkGameSdk.getInstance().initSdk(activity, id, msg, listener);
        Lgame.initListener = listener;
    }

    // 登录(登录账号)
    public static void login(final Activity activity, final LoginListener listener) {
        // The fail callback is empty, so if init fails, this path never calls the LoginListener.
        if (!GlobalConfig.initialized) {
            // 未初始化时，初始化成功后再登录
            OkGameSdk.getInstance().setInitListener(new InitListener() {
                @Override
                public void fail(String failInfo) {

                }

                @Override
                public void initSuccess(String message) {
                    // Login is posted to the Activity's UI thread, whichever thread reports
                    // initSuccess.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OkGameSdk.getInstance().login(activity, listener);
                        }
                    });
                }
            });
            return;
        }
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OkGameSdk.getInstance().login(activity, listener);
                }
            });
        } else {
            toastOrThrowException("Lgame --> login 登录账号接口必须传入 Activity");
        }
    }

    // 切换账号
    public static void logout(final Activity activity) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGOUT_UI, "logout");
                }
            });
        } else {
            toastOrThrowException("Lgame --> logout切换账号接口必须传入 Activity");
        }
    }

    // 支付
    public static void payment(final Activity activity, final PaymentInfo info) {
        // Payment needs a login first. Without one, only a toast is shown and the Activity null
        // check is never reached.
        if (UserManager.getInstance().isLogin()) {
            if (null != activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkGameSdk.getInstance().pay(activity, info);
                    }
                });
            } else {
                toastOrThrowException("Lgame --> payment支付接口必须传入 Activity");
            }
        } else {
            ToastUtils.showToast(activity, "请先登录");
        }
    }

    // 游戏界面退出提示框
    public static void exit(final Activity activity, final ExitListener listener) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OkGameSdk.getInstance().exit(activity, listener);
                }
            });
        } else {
            toastOrThrowException("Lgame --> exit退出接口必须传入 Activity");
        }
    }

    // 设置用户监听
    public static void setUserListener(UserApiListenerInfo info) {
        if (info != null) {
            OkGameSdk.getInstance().setUserApiListener(info);
        } else {
            toastOrThrowException("Lgame --> setUserListener退出回调接口必须传入 Activity");
        }
    }

    /********************* Activity 生命周期***************************/
    public static void onCreate(Activity activity) {
        OkGameSdk.getInstance().initActivityServices(activity);
    }

    public static void onStart(Activity activity) {
        // The lifecycle names do not match one to one: onStart forwards to onActivityCreated and
        // onRestart to onActivityStarted, so moving these calls changes which SDK hook fires.
        OkGameSdk.getInstance().onActivityCreated(activity);
    }

    public static void onStop(Activity activity) {
        OkGameSdk.getInstance().onActivityStopped(activity);
    }

    public static void onDestroy(Activity activity) {
        OkGameSdk.getInstance().onActivityDestroyed(activity);
    }

    public static void onResume(Activity activity) {
        OkGameSdk.getInstance().onActivityResumed(activity);
    }

    public static void onPause(Activity activity) {
        OkGameSdk.getInstance().onActivityPaused(activity);
    }

    public static void onRestart(Activity activity) {
        OkGameSdk.getInstance().onActivityStarted(activity);
    }

    public static void onNewIntent(Intent intent) {
        OkGameSdk.getInstance().onNewIntent(intent);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        // Window focus changes reach OkGameSdk through onConfigChanged.
        OkGameSdk.getInstance().onConfigChanged(hasFocus);
    }

    /**
     * 提交游戏相关数据
     */
    public static void setExtraData(final Activity activity, final ExtraDataInfo info) {
        // When no user is logged in, the data is dropped without any notice.
        if (UserManager.getInstance().isLogin()) {
            if (null != activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkGameSdk.getInstance().submitExtraData(activity, info);
                    }
                });
            } else {
                toastOrThrowException("Lgame --> setExtraData退出接口必须传入 Activity");
            }
        }
    }

    // 切换角色
    public static void roleOut() {
        // resetOnlineSave is called only while a user is logged in; otherwise nothing happens.
        if (UserManager.getInstance().isLogin()) {
            OkGameSdk.getInstance().resetOnlineSave();
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        OkGameSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 控制游戏sdk启动闪屏的开关
     *
     * @param isOpen true open false close
     */
    public static void setWelcome(boolean isOpen) {
        OkGameSdk.getInstance().setWelcomeEnabled(isOpen);
    }

    /**
     * 获取应用渠道号
     */
    public static String getAgent(Activity activity) {
        if (null != activity) {
            return OkGameSdk.getInstance().getChannelAgent(activity);
        } else {
            // With no Activity the caller gets "" back, unless OkGameSdk has no activity either,
            // in which case this throws.
            return toastOrThrowException("Lgame --> getAgent获取应用渠道号必须传入 Activity");
        }
    }

    /**
     * 获取应用融合渠道号
     */
    public static String getFuseAgent(Activity activity, String request) {
        if (null != activity) {
            // An empty parameter name returns "" after a toast, without querying the config.
            if (TextUtils.isEmpty(request)) {
                ToastUtils.showToast(activity, "请传入要获取的参数名");
                return "";
            } else {
                return OkGameSdk.getInstance().getConfigParam(activity, request);
            }
        } else {
            return toastOrThrowException("Lgame --> getFuseAgent获取应用融合渠道号必须传入 Activity");
        }
    }

    /**
     * 获取SDK版本号
     */
    public static String getVersion() {
        return OkGameSdk.getInstance().getSdkVersion();
    }

    /**
     * 获取登录状态
     **/
    public static boolean getLoginState() {
        return OkGameSdk.getInstance().isUserLoggedIn();
    }

    /**
     * Throws when OkGameSdk has no activity to show a toast on; otherwise it toasts and returns
     * "". An empty message does neither and just returns "".
     */
    private static String toastOrThrowException(String message) {
        if (!TextUtils.isEmpty(message)) {
            if (OkGameSdk.getInstance().activity == null) {
                throw new RuntimeException(message);
            } else {
                ToastUtils.showToast(OkGameSdk.getInstance().activity, message);
            }
        }
        return "";
    }

    public static void closeChangeAccount(boolean flag) {
        // The flag is passed straight to setSwitchAccountHidden.
        OkGameSdk.getInstance().setSwitchAccountHidden(flag);
    }

    /**
     * 支付信息回调
     */
    public static void setPaymentCallback(IPaymentCallback paymentCallback) {
        // A null callback is ignored, and setPaymentCallback is not called.
        if (paymentCallback != null) {
            OkGameSdk.getInstance().setPaymentCallback(paymentCallback);
        }
    }

    /**
     * 权限请求结果回调
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (null == activity) {
            return;
        }
        OkGameSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 调用分享
     */
    public static void share(final Activity activity, final IShareCallback shareCallback) {
        // Unlike login or payment, share throws on a null Activity instead of toasting. The phone,
        // QQ group and real-name query methods below do the same.
        if (null == activity) {
            throw new RuntimeException("shareToQQ接口传入的Activity不能为空");
        }
        if (UserManager.getInstance().isLogin()) {
            OkGameSdk.getInstance().share(activity, shareCallback);
        } else {
            ToastUtils.showToast(activity, "请先登录");
        }
    }

    /**
     * 关注微信公共号
     */
    public static void wxPublicAccount(Activity activity) {
        if (activity != null) {
            if (UserManager.getInstance().isLogin()) {
                OkGameSdk.getInstance().showShareDialog(activity);
            } else {
                ToastUtils.showToast(activity, "请先登录");
            }
        }
    }

    /**
     * 检查是否已经绑定手机号
     *
     * @param phone                  手机号可不传，或传手机号进行检查比较
     */
    public static void isBindPhone(Activity activity, String phone, IPhoneStateCallback iPhoneStateCallback) {
        if (null == activity) {
            throw new RuntimeException("isBindPhone接口传入的Activity不能为空");
        }
        OkGameSdk.getInstance().checkPhoneBound(activity, phone, iPhoneStateCallback);
    }

    /**
     * 添加QQ群
     */
    public static void addQGroup(Activity activity, String qgroupKey) {
        if (null == activity) {
            throw new RuntimeException("isBindPhone接口传入的Activity不能为空");
        }
        // An empty group key stops here with a toast, and joinQqGroup is not called.
        if (TextUtils.isEmpty(qgroupKey)) {
            ToastUtils.showToast(activity, "未传入QQ群组Key，请联系技术");
            return;
        }
        OkGameSdk.getInstance().joinQqGroup(activity, qgroupKey);
    }

    /**
     * 实名制验证接口提示框
     */
    public static void isReal(Activity activity, IRealNameCallback iRealNameCallback) {
        // Null arguments return silently, with no callback and no toast.
        if (activity == null) {
            return;
        }
        if (iRealNameCallback == null) {
            return;
        }
        OkGameSdk.getInstance().setRealNameCallback(activity, iRealNameCallback);
    }

    /**
     * 查询用户的实名信息
     */
    public static void fetchRealNameStatus(Activity activity, IRealNameCallbackAdapter callbackAdapter) {
        if (null == activity) {
            throw new RuntimeException("fetchRealNameStatus 接口请传入Activity");
        }
        if (callbackAdapter == null) {
            return;
        }
        OkGameSdk.getInstance().queryRealName(activity, callbackAdapter);
    }


    public static void showRealNamePage(final Activity activity, String tips, final IRealNameCallbackAdapter callbackAdapter) {
        if (null == activity) {
            throw new RuntimeException("showRealNamePage 接口请传入Activity");
        }
        if (callbackAdapter == null) {
            return;
        }

        // There are three outcomes. With forceRealName off, the adapter gets realName(uid, 0) at
        // once. With it on and the user already verified, both realName overloads fire, the second
        // carrying getAntiAddictionTime. Otherwise verification starts through checkRealName:
        // directly when tips is empty, or after the user confirms a dialog showing tips.
        if (GlobalConfig.forceRealName){
            if (GlobalConfig.isRealName){
                // The two overloads are called in turn, so an adapter is notified through
                // whichever one it overrides.
                callbackAdapter.realName(UserManager.getInstance().getUser().getUid(),OkGameSdk.getInstance().getRealNameState());
                callbackAdapter.realName(UserManager.getInstance().getUser().getUid(),OkGameSdk.getInstance().getRealNameState(),OkGameSdk.getInstance().getAntiAddictionTime());
                return;
            }
            if (TextUtils.isEmpty(tips)){
                OkGameSdk.getInstance().checkRealName(activity,callbackAdapter);
            }else{
                DialogUtils.showConfirmDialog(activity, tips, new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        OkGameSdk.getInstance().checkRealName(activity,callbackAdapter);
                    }
                }, "确定");
            }
        }else{
            callbackAdapter.realName(UserManager.getInstance().getUser().getUid(),0);
        }
    }

    @Deprecated
    public static void shareByType(final Activity activity, final String sharePackageName, final String title, final int type) {
    }

}
