package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.http.callback.HttpCallback;
import com.EldaLio.api.http.callback.HttpSubscriber;
import com.EldaLio.api.http.client.ApiClient;
import com.EldaLio.api.http.client.SignUtils;
import com.EldaLio.api.model.IdCardInfo;
import com.EldaLio.api.model.UserInfoBean;
import com.EldaLio.api.params.ParamsBuilder;
import com.EldaLio.config.SdkConfig;
import com.EldaLio.module.user.contract.BindAccountContract;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.user.UserManager;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BindAccountPresenter implements BindAccountContract.Presenter {

    private CompositeSubscription subscriptions;
    private Subscription subscription;

    BindAccountContract.View view;

    public BindAccountPresenter(BindAccountContract.View view) {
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
    public void bindAccount(Context context, String account, String password) {
        String uid = UserManager.getInstance().getUser().getUid();
        LinkedHashMap<String, String> map = ParamsBuilder.buildBindAccountParams(context, account, password, uid);
        String encryptData = SignUtils.signParams(map, SdkConfig.KEY_PRIMARY + SdkConfig.KEY_SECONDARY);
        subscription = ApiClient.getInstance().bindAccount(encryptData, uid, new HttpSubscriber<>(Boolean.valueOf(true), context, new HttpCallback<String>() {
            @Override
            public void onFailure(String msg) {
                view.onBindFail(msg);
            }

            @Override
            public void onSuccess(String data) {
                IdCardInfo idCardInfo = new Gson().fromJson(data, IdCardInfo.class);
                int idCardInfoCode = idCardInfo.getIdCard();
                if (idCardInfoCode == 0) {
                    SdkConfig.accountBound = true;
                    OkGameSdk.getInstance().setRealNameFlag(idCardInfo.getIdCard());
                    OkGameSdk.getInstance().setRealNameState(idCardInfo.getAdult());
                    OkGameSdk.getInstance().setAntiAddictionTime(idCardInfo.getAge());
                    SdkConfig.pendingBind = false;
                } else {
                    SdkConfig.accountBound = false;
                }
                view.onBindSuccess(idCardInfo.getMessage());
            }
        }));
        subscriptions.add(subscription);
    }

    @Override
    public void loadUserInfo(Context context) {
        String uid = UserManager.getInstance().getUser().getUid();
        LinkedHashMap<String, String> map = ParamsBuilder.buildUserInfoParams(context, uid);
        String encryptData = SignUtils.signParams(map, SdkConfig.KEY_PRIMARY + SdkConfig.KEY_SECONDARY);
        subscription = ApiClient.getInstance().getUserInfo(encryptData, uid,new HttpSubscriber<>(true, context, new HttpCallback<String>() {
            @Override
            public void onFailure(String msg) {
                view.onUserInfoFail(msg);
            }

            @Override
            public void onSuccess(String data) {
                UserInfoBean userInfoBean = new Gson().fromJson(data, UserInfoBean.class);
                int code = userInfoBean.getCode();
                view.onUserInfoSuccess(code,userInfoBean.getData());
            }
        }));
        subscriptions.add(subscription);
    }


}
