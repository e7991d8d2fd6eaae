/*
 * Registers a new account and hands the resulting LoginInfo to the view, hashing the password the
 * same way the login presenters do. Its lifecycle methods are destroy and start instead of
 * unsubscribe and attach, following its own contract. destroy clears every registration request
 * held in the composite.
 */
package com.EldaLio.module.login.presenter;

import android.content.Context;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.model.LoginInfo;
import com.EldaLio.module.login.contract.register.RegisterView;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.utils.SecurityUtils;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * The contract interface has the same simple name as this class, so it has to be written fully
 * qualified.
 */
public class RegisterPresenter implements com.EldaLio.module.login.contract.register.RegisterPresenter {
    private RegisterView view;
    private CompositeSubscription subscriptions;
    private Subscription subscription;

    public RegisterPresenter(RegisterView view) {
        this.view = view;
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    /**
     * 取消订阅
     */
    @Override
    public void destroy() {
        subscriptions.clear(); //取消订阅
    }

    @Override
    public void register(Context ctx, String account, String password) {
        // Password wrapped on both sides with the head key, then hashed, exactly as the login
        // presenters do.
        String str = password + GlobalConfig.signKeyHead + password;
        String pass = SecurityUtils.md5(str);

        // The int 1 is passed as a fixed argument to buildRegisterParams, with the trimmed account
        // and hash.
        String params = HttpUtils.signParams(AppContext.buildRegisterParams(ctx, account.trim(),
                pass.trim(), 1), GlobalConfig.signKeyHead + GlobalConfig.signKeyTail);

        subscription = ApiClient.getInstance()
                .accountRegister(params, new CheckResultRequest(true, ctx, new ResponseCallback<String>() {

                    @Override
                    public void onError(String msg) {
                        // Errors are shown through the view's toast method rather than a dedicated
                        // failure callback.
                        view.showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        LoginInfo loginBean = gson.fromJson(result, LoginInfo.class);
                        // The plain password rather than the hash is attached to the result.
                        loginBean.setExtraParam(password);
                        view.onRegisterSuccess(loginBean);
                    }
                }));

        subscriptions.add(subscription);
    }

    @Override
    public void start() {

    }
}
