/*
 * Binds an account and password to the current logged-in user and reports the result to a
 * ChangeAccountView. The password is hashed, the parameters are signed with the userKeyPrefix +
 * keySuffix key, and the request is sent through ApiClient. On a reply, the shared
 * GlobalConfig.loginSuccess and userName values are updated before the view is told.
 */
package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.api.model.LoginBean;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.user.contract.account.ChangeAccountContract;
import com.EldaLio.module.user.contract.account.ChangeAccountView;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.SecurityUtils;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LoginPresenter implements ChangeAccountContract {

    /**
     * Tracks in-flight requests so that unsubscribe() can cancel them.
     */
    private CompositeSubscription subscriptions;
    private Subscription subscription;
    ChangeAccountView view;

    public LoginPresenter(ChangeAccountView view) {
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
    public void bindAccount(final Context context, final String account, String password) {

        // Uses the same wrapping as the other presenters: the password goes on both sides of
        // signKeyHead before md5, so "abc" becomes md5("abc" + signKeyHead + "abc").
        String pwdMd5 = SecurityUtils.md5(password + GlobalConfig.signKeyHead + password);
        // The uid of the current user is both signed into the parameters and sent alongside them.
        String uid = UserManager.getInstance().getUser().getUid();
        String encryptData = HttpUtils.signParams(AppContext.buildBindUserParams(context, account, pwdMd5, uid), GlobalConfig.userKeyPrefix + GlobalConfig.keySuffix);
        subscription = ApiClient.getInstance().bindUser(encryptData, uid, new CheckResultRequest<>(true, context, new ResponseCallback<String>() {
            @Override
            public void onFailure(String msg) {
                view.showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                LoginBean loginBean = new Gson().fromJson(data, LoginBean.class);
                int loginCode = loginBean.getCode();
                // Code 0 sets loginSuccess to true; every other code sets it to false, replacing
                // any earlier value.
                if (loginCode == 0) {
                    GlobalConfig.loginSuccess = true;
                } else {
                    GlobalConfig.loginSuccess = false;
                }
                //保存本次登录的账号
                GlobalConfig.userName = account;
                // Called for every parsed reply, so the view must check the message or
                // loginSuccess to know the outcome.
                view.onBindSuccess(loginBean.getMessage());
            }
        }));
        subscriptions.add(subscription);
    }


}
