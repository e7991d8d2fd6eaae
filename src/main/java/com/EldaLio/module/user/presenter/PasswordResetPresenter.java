package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.http.callback.HttpCallback;
import com.EldaLio.api.http.callback.HttpSubscriber;
import com.EldaLio.api.http.client.ApiClient;
import com.EldaLio.api.http.client.SignUtils;
import com.EldaLio.api.model.BaseBean;
import com.EldaLio.api.params.ParamsBuilder;
import com.EldaLio.config.SdkConfig;
import com.EldaLio.module.user.contract.PasswordResetContract;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.SecurityUtils;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PasswordResetPresenter implements PasswordResetContract.Presenter {
    private CompositeSubscription subscriptions;
    private Subscription subscription;
    PasswordResetContract.View view;

    public PasswordResetPresenter(PasswordResetContract.View view) {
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
    public void bindPhone(Context context, String oldPwd, String newPwd) {
        String pwdMd5Old = SecurityUtils.md5(oldPwd + SdkConfig.SALT + oldPwd);
        String pwdMd5New = SecurityUtils.md5(newPwd + SdkConfig.SALT + newPwd);
        String uid = UserManager.getInstance().getUser().getUid();
        LinkedHashMap<String, String> params = ParamsBuilder.buildPhoneBindParams(context, pwdMd5Old, pwdMd5New, uid);
        String encrypData = SignUtils.signParams(params, SdkConfig.KEY_PRIMARY + SdkConfig.KEY_SECONDARY);
        subscription = ApiClient.getInstance().bindPhone(encrypData, uid, new HttpSubscriber<>(Boolean.valueOf(true), context, new HttpCallback<String>() {
            @Override
            public void onFailure(String msg) {
                view.onBindPhoneFail(msg);
            }

            @Override
            public void onSuccess(String data) {
                BaseBean baseBean = new Gson().fromJson(data, BaseBean.class);
                view.onBindPhoneSuccess(baseBean.getMessage());
            }
        }));
        subscriptions.add(subscription);
    }
}
