/*
 * Drives password reset in two steps. sendVerifyCode asks the server to text a code to the phone,
 * and resetPassword submits the phone, that code and a hashed new password. Both build their
 * parameters through AppContext, sign them with head plus tail and start the request on the shared
 * ApiClient. The reply is parsed as a BaseBean, and its data goes to the view. Every subscription
 * lands in one composite, so unsubscribe cancels both kinds together. The code enforces no order
 * between the two calls; sending the code first is left to the view.
 */
package com.EldaLio.module.login.presenter;

import android.content.Context;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.model.BaseBean;
import com.EldaLio.module.login.contract.forgetpassword.ForgetPasswordPresenter;
import com.EldaLio.module.login.contract.password.PasswordLoginView;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.utils.SecurityUtils;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PasswordPresenter implements ForgetPasswordPresenter {
    /**
     * Package-private, unlike the private view fields in the sibling presenters.
     */
    PasswordLoginView view;
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    public PasswordPresenter(PasswordLoginView view) {
        this.view = view;
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    /**
     * 取消订阅
     */
    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    /**
     * 验证码重置密码
     *
     * @param ctx
     * @param phone
     * @param verifyCode
     * @param password
     */
    @Override
    public void resetPassword(Context ctx, String phone, String verifyCode, String password) {
        // Same wrap-then-hash recipe as the login presenters, so a password set here produces the
        // same hash those presenters send for it.
        String str = password + GlobalConfig.signKeyHead + password;
        String pass = SecurityUtils.md5(str);

        // Phone, code and hash are all trimmed before signing.
        String params = HttpUtils.signParams(AppContext.buildMobilePasswordParams(ctx, phone.trim(),
                verifyCode.trim(), pass.trim()), GlobalConfig.signKeyHead + GlobalConfig.signKeyTail);

        subscription = ApiClient.getInstance()
                .mobilePassword(params, new CheckResultRequest(true, ctx, new ResponseCallback<String>() {

                    @Override
                    public void onError(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    public void onSuccess(String result) {

                        Gson gson = new Gson();
                        BaseBean resultBean = gson.fromJson(result, BaseBean.class);
                        // Only the data field of the reply is passed on; the rest of the BaseBean
                        // is dropped.
                        view.onResetSuccess(resultBean.getData());
                    }
                }));
        // Keeps the reset request cancellable through unsubscribe.
        subscriptions.add(subscription);
    }

    /**
     * 发送验证码
     *
     * @param ctx
     * @param phone
     */
    @Override
    public void sendVerifyCode(Context ctx, String phone) {
        // Converted with String.valueOf below, so the builder receives "4".
        int type = 4;//账号登录获取短信验证码type为4

        // Unlike in resetPassword, phone is not trimmed here, so surrounding spaces are sent as
        // typed.
        String params = HttpUtils.signParams(AppContext.buildSmsParams(ctx, phone, String.valueOf(type)),
                GlobalConfig.signKeyHead + GlobalConfig.signKeyTail);

        subscription = ApiClient.getInstance()
                .mobileCode(params, new CheckResultRequest(true, ctx, new ResponseCallback<String>() {

                    @Override
                    public void onError(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        BaseBean codeBean = gson.fromJson(result, BaseBean.class);
                        // onCodeSent receives only the data field of the reply.
                        view.onCodeSent(codeBean.getData());
                    }
                }));

        subscriptions.add(subscription);
    }

    @Override
    public void attach() {

    }
}
