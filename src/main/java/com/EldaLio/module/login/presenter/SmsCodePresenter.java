/*
 * Requests an SMS login code for a phone number and passes the data field of the reply to the
 * view; failures are shown only as a toast. Unlike the other presenters, unsubscribe tears the
 * presenter down completely. It clears the composite, detaches from the view and drops its
 * references to the composite, the last subscription and the view. fetchCode needs both the
 * composite and the view, so an instance is used for requests only before unsubscribe.
 */
package com.EldaLio.module.login.presenter;

import android.content.Context;
import android.widget.Toast;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.model.BaseBean;
import com.EldaLio.module.login.contract.PhoneLoginContract.PhoneLoginPresenter;
import com.EldaLio.module.login.contract.PhoneLoginContract.PhoneLoginView;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 短信登录
 */
public class SmsCodePresenter implements PhoneLoginPresenter {

    private PhoneLoginView view;
    private CompositeSubscription subscriptions;
    private Subscription subscription;

    public SmsCodePresenter(PhoneLoginView view) {
        this.view = view;
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void unsubscribe() {
        // Each step checks for null first, so a second unsubscribe call does nothing.
        if (subscriptions != null) {
            subscriptions.clear(); //取消订阅
            subscriptions = null;
        }
        if (subscription != null) {
            subscription = null;
        }
        if (view != null) {
            // Detaches before the reference is dropped, because afterwards view is null and can no
            // longer be reached.
            view.setPresenter(null);
            view = null;
        }
    }

    /**
     * 获取短信验证码
     * @param ctx
     * @param phone
     */
    @Override
    public void fetchCode(Context ctx, String phone) {

        // Trimmed phone with the fixed type "5", matching PhoneCodePresenter.
        String params = HttpUtils.signParams(AppContext.buildSmsParams(ctx, phone.trim(), "5"),
                GlobalConfig.signKeyHead + GlobalConfig.signKeyTail);

        subscription = ApiClient.getInstance()
                .mobileCode(params, new CheckResultRequest(true, ctx, new ResponseCallback<String>() {

                    @Override
                    public void onError(String msg) {
                        // A failure never reaches the view; only a toast is shown, using the ctx
                        // passed to fetchCode.
                        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        BaseBean codeBean = gson.fromJson(result, BaseBean.class);
                        view.onCodeFetched(codeBean.getData());
                    }
                }));

        subscriptions.add(subscription);
    }

    @Override
    public void attach() {

    }
}
