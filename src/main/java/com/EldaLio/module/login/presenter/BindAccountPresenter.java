/*
 * Sends an account-and-password login request for the bind-account screen and hands the parsed
 * LoginInfo to the view. The constructor registers the presenter with the view and creates the
 * subscription container. login hashes the password, builds and signs the parameters, starts the
 * request and adds its subscription to that container. unsubscribe cancels every request started
 * so far, so the view should call it when it is torn down.
 */
package com.EldaLio.module.login.presenter;

import android.content.Context;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.model.LoginInfo;
import com.EldaLio.module.login.contract.accountlogin.AccountLoginPresenter;
import com.EldaLio.module.login.contract.bindaccount.BindAccountView;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.utils.SecurityUtils;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BindAccountPresenter implements AccountLoginPresenter {
    private BindAccountView view;
    /**
     * Collects the subscription of every login call, so unsubscribe can cancel all of them at once
     * rather than only the latest.
     */
    private CompositeSubscription subscriptions;
    /**
     * Holds only the most recent request; earlier ones stay reachable only through subscriptions.
     */
    private Subscription subscription;

    public BindAccountPresenter(BindAccountView view) {
        this.view = view;
        // view must be non-null here. Because registration happens in the constructor, the view
        // can call login as soon as construction returns.
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    /**
     * 取消订阅
     */
    @Override
    public void unsubscribe() {
        subscriptions.clear(); //取消订阅
    }

    /**
     * 绑定账户
     *
     * @param ctx
     * @param account
     * @param password
     */
    @Override
    public void login(Context ctx, String account, String password) {
        // The password is wrapped on both sides by the head key before hashing, e.g. "abc" becomes
        // "abc" + head + "abc". The other presenters use the same recipe, so changing it here
        // alone would send a different hash for the same password.
        String str = password + GlobalConfig.signKeyHead + password;
        String pass = SecurityUtils.md5(str);

        // Account and hash are trimmed, and the signing key is head followed by tail.
        String params = HttpUtils.signParams(AppContext.buildAccountLoginParams(ctx, account.trim(),
                pass.trim()), GlobalConfig.signKeyHead + GlobalConfig.signKeyTail);

        subscription = ApiClient.getInstance()
                .login(params, new CheckResultRequest(true, ctx, new ResponseCallback<String>() {

                    @Override
                    public void onError(String msg) {
                        view.onLoginFailed(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        LoginInfo loginBean = gson.fromJson(result, LoginInfo.class);
                        // The plain password, not the hash, is attached to the result that the
                        // view receives.
                        loginBean.setExtraParam(password);
                        view.onLoginSuccess(loginBean);
                    }
                }));

        // Without this add, unsubscribe could not cancel this request.
        subscriptions.add(subscription);
    }

    @Override
    public void attach() {

    }
}
