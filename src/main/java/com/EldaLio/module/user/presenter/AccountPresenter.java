package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.http.callback.HttpCallback;
import com.EldaLio.api.http.callback.HttpSubscriber;
import com.EldaLio.api.http.client.ApiClient;
import com.EldaLio.api.http.client.SignUtils;
import com.EldaLio.api.model.BaseBean;
import com.EldaLio.api.model.BindAccountBean;
import com.EldaLio.api.params.ParamsBuilder;
import com.EldaLio.config.SdkConfig;
import com.EldaLio.module.user.contract.AccountContract;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.SecurityUtils;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AccountPresenter implements AccountContract.Presenter {

    private CompositeSubscription subscriptions;
    private Subscription subscription;
    AccountContract.View view;

    public AccountPresenter(AccountContract.View view) {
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
    public void changePassword(Context context, String account, String oldPwd, String newPwd) {
        String pwdMd5 = SecurityUtils.md5(oldPwd + SdkConfig.SALT + oldPwd);
        String uid = UserManager.getInstance().getUser().getUid();
        LinkedHashMap<String, String> map = ParamsBuilder.buildBindParams(context, account, pwdMd5, newPwd, uid);
        String encryptData = SignUtils.signParams(map, SdkConfig.KEY_PRIMARY + SdkConfig.KEY_SECONDARY);
        subscription = ApiClient.getInstance().changePassword(encryptData, uid, new HttpSubscriber<>(Boolean.valueOf(true), context, new HttpCallback<String>() {
            @Override
            public void onFailure(String msg) {
                view.showRequestFail(msg);
            }

            @Override
            public void onSuccess(String data) {
                BindAccountBean bindBean = new Gson().fromJson(data, BindAccountBean.class);
                int code = bindBean.getCode();
                if (code == 0) {
                    SdkConfig.passwordChanged = true;
                } else {
                    SdkConfig.passwordChanged = false;
                }
                view.showChangePasswordSuccess(bindBean.getMessage());
            }
        }));
        subscriptions.add(subscription);
    }

    @Override
    public void sendVerifyCode(Context context, String account) {
        LinkedHashMap<String, String> map = ParamsBuilder.buildVerifyParams(context, account, "2");
        String encryptData = SignUtils.signParams(map, SdkConfig.SALT + SdkConfig.KEY_SECONDARY);
        subscription = ApiClient.getInstance().sendVerifyCode(encryptData, new HttpSubscriber<>(Boolean.valueOf(true), context, new HttpCallback<String>() {
            @Override
            public void onFailure(String msg) {
                view.showRequestFail(msg);
            }

            @Override
            public void onSuccess(String data) {
                BaseBean baseBean = new Gson().fromJson(data, BaseBean.class);
                view.showVerifyCodeSuccess(baseBean.getMessage());
            }
        }));
        subscriptions.add(subscription);
    }
}
