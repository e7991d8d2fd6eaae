/*
 * Handles an SMS flow with two requests. fetchPhoneCode has a code sent to the phone, and
 * verifyAccount submits the phone and code to the code-login endpoint and returns a LoginInfo.
 * Both sign their parameters with head plus tail and keep their subscriptions in one composite
 * that unsubscribe clears. The two calls report failure differently: a failed code request shows a
 * toast directly, while a failed verification goes to the view.
 */
package com.EldaLio.module.login.presenter;

import android.content.Context;
import android.widget.Toast;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.model.BaseBean;
import com.EldaLio.api.model.LoginInfo;
import com.EldaLio.module.login.contract.PhoneCodeContract;
import com.EldaLio.module.login.contract.PhoneCodeContract.PhoneCodeView;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PhoneCodePresenter implements PhoneCodeContract.PhoneCodePresenter {

    private PhoneCodeView view;
    private CompositeSubscription subscriptions;
    /**
     * Only the latest request; all of them are held in subscriptions.
     */
    private Subscription subscription;

    public PhoneCodePresenter(PhoneCodeView view) {
        this.view = view;
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear(); //取消订阅
    }

    /**
     * 获取手机短信验证码
     * @param ctx
     * @param phone
     */
    @Override
    public void fetchPhoneCode(Context ctx, String phone) {

        // The SMS type is the fixed string "5", the same value the SMS login presenter sends.
        String params = HttpUtils.signParams(AppContext.buildSmsParams(ctx, phone.trim(), "5"),
                GlobalConfig.signKeyHead + GlobalConfig.signKeyTail);

        subscription = ApiClient.getInstance()
                .mobileCode(params, new CheckResultRequest(true, ctx, new ResponseCallback<String>() {

                    @Override
                    public void onError(String msg) {
                        // This failure never reaches the view; only a short toast is shown, using
                        // the ctx passed to fetchPhoneCode.
                        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        BaseBean phoneBean = gson.fromJson(result, BaseBean.class);
                        view.onCodeSent(phoneBean.getData());
                    }
                }));

        subscriptions.add(subscription);
    }

    /**
     * 校验账户合法性
     * @param ctx
     * @param phone
     * @param code
     */
    @Override
    public void verifyAccount(Context ctx, String phone, String code) {
        // Passes "0" as the last argument of buildCodeLoginParams, where the login presenters pass
        // "1".
        String params = HttpUtils.signParams(AppContext.buildCodeLoginParams(ctx, phone.trim(),
                code.trim(), "0"), GlobalConfig.signKeyHead + GlobalConfig.signKeyTail);

        subscription = ApiClient.getInstance()
                .codeLogin(params, new CheckResultRequest(true, ctx, new ResponseCallback<String>() {

                    @Override
                    public void onError(String msg) {
                        view.onLoginFailed(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        LoginInfo loginBean = gson.fromJson(result, LoginInfo.class);
                        // The SMS code, not a password, is attached as the extra parameter.
                        loginBean.setExtraParam(code);
                        view.onLoginResult(loginBean);
                    }
                }));

        subscriptions.add(subscription);
    }

    @Override
    public void attach() {

    }
}
