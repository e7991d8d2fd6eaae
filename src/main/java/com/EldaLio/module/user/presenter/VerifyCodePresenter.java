package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.http.callback.HttpCallback;
import com.EldaLio.api.http.callback.HttpSubscriber;
import com.EldaLio.api.http.client.ApiClient;
import com.EldaLio.api.http.client.SignUtils;
import com.EldaLio.api.model.BaseBean;
import com.EldaLio.api.params.ParamsBuilder;
import com.EldaLio.config.SdkConfig;
import com.EldaLio.module.user.contract.VerifyCodeContract;
import com.EldaLio.utils.SecurityUtils;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class VerifyCodePresenter implements VerifyCodeContract.Presenter {
    private CompositeSubscription subscriptions;
    private Subscription subscription;
    VerifyCodeContract.View view;

    public VerifyCodePresenter(VerifyCodeContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public void start() {

    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void resetPassword(Context context, String user, String verifyCode, String password) {
        LinkedHashMap<String, String> map = ParamsBuilder.buildResetParams(context, verifyCode, password, SecurityUtils.md5(user + SdkConfig.SALT + user));
        String encryptData = SignUtils.signParams(map, SdkConfig.SALT + SdkConfig.KEY_SECONDARY);
        subscription = ApiClient.getInstance().resetPassword(encryptData, new HttpSubscriber<>(Boolean.valueOf(true), context, new HttpCallback<String>() {
            @Override
            public void onFailure(String msg) {
                view.onRequestFail(msg);
            }

            @Override
            public void onSuccess(String data) {
                BaseBean baseBean = new Gson().fromJson(data, BaseBean.class);
                view.onResetSuccess(baseBean.getMessage());
            }
        }));
        subscriptions.add(subscription);
    }

    @Override
    public void sendCode(Context context, String account) {
        LinkedHashMap<String, String> map = ParamsBuilder.buildVerifyParams(context, account, "4");
        String encryptData = SignUtils.signParams(map, SdkConfig.SALT + SdkConfig.KEY_SECONDARY);
        subscription = ApiClient.getInstance().sendVerifyCode(encryptData, new HttpSubscriber<>(Boolean.valueOf(true), context, new HttpCallback<String>() {
            @Override
            public void onFailure(String msg) {
                view.onRequestFail(msg);
            }

            @Override
            public void onSuccess(String data) {
                BaseBean baseBean = new Gson().fromJson(data, BaseBean.class);
                view.onSendCodeSuccess(baseBean.getMessage());
            }
        }));
        subscriptions.add(subscription);
    }
}
