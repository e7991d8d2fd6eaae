/*
 * Process-wide singleton that the game calls into for init, login and logout. init stores the
 * Context that login later uses. login posts a fixed login request through ApiClient, parses the
 * reply into LoginInfo and hands it to OkGameSdk. logout notifies the static UserApiListenerInfo
 * that setUserApiListener registered. So init must come before login, and setUserApiListener
 * before logout.
 */
package com.EldaLio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.EldaLio.api.model.LoginInfo;
import com.EldaLio.api.model.PayResult;
import com.EldaLio.api.model.DeviceInfo;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.UserApiListenerInfo;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.utils.ToastUtils;
import com.google.gson.Gson;

import rx.subscriptions.CompositeSubscription;

public class SdkManager {

    Context context ;

    ExitListener exitListener;

    private static SdkManager instance;
    private static UserApiListenerInfo userApiListener;


    public static SdkManager getInstance() {

        // Calling from a background thread only prints a stack trace; execution goes on and the
        // instance is still returned.
        if (Looper.myLooper() != Looper.getMainLooper()) {

            try {
                throw new Exception("The SDK must use in the main thread");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The lock is taken only while instance is still null, and it is held on OkGameSdk.class
        // rather than on this class.
        if (instance == null) {
            synchronized (OkGameSdk.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }

        return instance;
    }

    /**
     * sdk初始化
     */
    public void init(Context context, DeviceInfo sdkConfig) {
        // The stored context is the one login uses, so login before init builds its request with a
        // null context.
        this.context = context;

        ToastUtils.showToast(context, "初始化成功");


    }

    /**
     * 登录
     */
    public void login(Activity context) {

        // The Activity passed in is not used; the request goes out with channelUid "1",
        // channelUserInfo "1", and empty timestamp and attachInfo.
        sendLoginRequest(this.context, "1", "1", "", "");

    }



    public void applyOptions(Context activity, PayResult options){

    }


    /**
     * 退出监听器
     */
    public void setExitListener(Activity activity, ExitListener exitListener) {
        // The listener is only stored here, and nothing in this class calls it.
        this.exitListener = exitListener;

    }

    /**
     * 注销
     */
    public static void logout(Activity activity) {
        // 向接口发送注销信息
        userApiListener.onLogout("exit");

    }

    /**
     * 订阅Sdk
     */
    public static void setUserApiListener(UserApiListenerInfo listener) {
        // The listener is held in a static field, so it is shared across the process and must be
        // set before logout is called.
        userApiListener = listener;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * 额外的数据
     */
    public static void onExtraData(Context activity, ExtraDataInfo extraDataInfo){

    }
    /**
     * 提供activity生命周期回调
     */
    public static void onNewIntent(Intent intent) {


    }

    public static void onCreate(Activity activity) {

    }

    public static void onResume(Activity activity) {

    }

    public static void onPause(Activity activity) {

    }

    public static void onStop(Activity activity) {

    }

    public static void onDestroy(Activity activity) {

    }

    /**
     * 是否支持对应的功能
     */
    public boolean isSupported(){
        return true;
    }


    /**
     * 发送登录请求
     */
    private void sendLoginRequest(Context context, String channelUid, String channelUserInfo, String timestamp, String attachInfo) {
        CompositeSubscription subscription = new CompositeSubscription();
        // The login parameters are serialized together with the full endpoint,
        // GlobalConfig.baseUrl followed by GlobalConfig.loginPath.
        String requestData = HttpUtils.buildRequestData(AppContext.buildLoginParams(context, channelUid, channelUserInfo, timestamp, attachInfo), GlobalConfig.baseUrl + GlobalConfig.loginPath);
        // The subscription is local to this call and is not kept anywhere, so the request runs to
        // completion.
        subscription.add(ApiClient.getInstance().fuseLogin(requestData,
                new CheckResultRequest(true, context, new ResponseCallback<String>() {

                    @Override
                    public void onFailure(String message) {

                        // On failure the server or network message is shown as a short toast on
                        // the context passed in.
                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(String json) {
                        // The reply JSON is parsed into LoginInfo and handed to OkGameSdk under
                        // MSG_LOGIN_RESULT.
                        LoginInfo loginInfo = new Gson().fromJson(json, LoginInfo.class);
                        OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, loginInfo);
                    }

                })));
    }


}
