package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.http.callback.HttpCallback;
import com.EldaLio.api.http.callback.HttpSubscriber;
import com.EldaLio.api.http.client.ApiClient;
import com.EldaLio.api.http.client.SignUtils;
import com.EldaLio.api.model.LoginBean;
import com.EldaLio.api.params.ParamsBuilder;
import com.EldaLio.config.SdkConfig;
import com.EldaLio.module.user.contract.ChangeAccountContract;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.SecurityUtils;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LoginPresenter implements ChangeAccountContract.Presenter {

    private CompositeSubscription subscriptions;
    private Subscription subscription;
    ChangeAccountContract.ChangeAccountView view;

    public LoginPresenter(ChangeAccountContract.ChangeAccountView view) {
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

    /**
     * 登入操作 回掉结果显示
     *
     * @param context
     * @param account
     * @param password
     */
    @Override
    public void login(final Context context, final String account, String password) {

        String pwdMd5 = SecurityUtils.md5(password + SdkConfig.SALT + password);
        String uid = UserManager.getInstance().getUser().getUid();
        LinkedHashMap<String, String> map = ParamsBuilder.buildLoginParams(context, account, pwdMd5, uid);
        String encryptData = SignUtils.signParams(map, SdkConfig.KEY_PRIMARY + SdkConfig.KEY_SECONDARY);
        subscription = ApiClient.getInstance().login(encryptData, uid, new HttpSubscriber<>(Boolean.valueOf(true), context, new HttpCallback<String>() {
            @Override
            public void onFailure(String msg) {
                view.onLoginFail(msg);
            }

            @Override
            public void onSuccess(String data) {
                LoginBean loginBean = new Gson().fromJson(data, LoginBean.class);
                int loginCode = loginBean.getCode();
                if (loginCode == 0) {
                    SdkConfig.loginSuccess = true;
                } else {
                    SdkConfig.loginSuccess = false;
                }
                //保存本次登录的账号
                SdkConfig.lastAccount = account;
                view.onLoginSuccess(loginBean.getMessage());
            }
        }));
        subscriptions.add(subscription);
    }


}
