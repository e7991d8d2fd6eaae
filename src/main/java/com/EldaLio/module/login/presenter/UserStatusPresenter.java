/*
 * Offers the same three login paths as ProfilePresenter, but branches the fast-login reply on its
 * login status. Status 0 gets a generated six-digit password and goes to showLoginSuccess, status
 * 1 goes to onPhoneBound, and any other value goes to onAccountBound. All requests are signed with
 * head plus tail and kept in a composite. unsubscribe cancels them, detaches the presenter from
 * the view and drops the view reference.
 */
package com.EldaLio.module.login.presenter;

import android.content.Context;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.model.LoginInfo;
import com.EldaLio.module.login.contract.login.LoginPresenter;
import com.EldaLio.module.login.contract.login.LoginView;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.utils.SecurityUtils;
import com.google.gson.Gson;

import java.security.SecureRandom;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class UserStatusPresenter implements LoginPresenter {
    private LoginView view;
    private CompositeSubscription subscriptions;
    /**
     * Only the latest request; all of them are also held in subscriptions.
     */
    private Subscription subscription;

    public UserStatusPresenter(LoginView view) {
        this.view = view;
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    /**
     * 取消订阅
     */
    @Override
    public void unsubscribe() {
        subscriptions.clear(); //取消订阅
        // Each subscription is added to the composite right after it is assigned, so clear has
        // already cancelled it; this only drops the field.
        if (subscription != null) {
            subscription = null;
        }
        // Detaches first, because once view is set to null the view can no longer be reached.
        if (view != null) {
            view.setPresenter(null);
            view = null;
        }
    }

    /**
     * 用户名，密码登录
     *
     * @param ctx
     * @param account
     * @param password
     */
    @Override
    public void accountLogin(Context ctx, String account, String password) {
        // The try covers only synchronous failures while building and starting the request; a null
        // account, for example, is printed and swallowed.
        try {
            // Same double-wrapped hash as the other password presenters.
            String str = password + GlobalConfig.signKeyHead + password;
            String pass = SecurityUtils.md5(str);

            String params = HttpUtils.signParams(AppContext.buildAccountLoginParams(ctx, account.trim(),
                    pass.trim()), GlobalConfig.signKeyHead + GlobalConfig.signKeyTail);

            subscription = ApiClient.getInstance()
                    .login(params, new CheckResultRequest(true, ctx, new ResponseCallback<String>() {

                        @Override
                        public void onError(String msg) {
                            view.showError(msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            Gson gson = new Gson();
                            LoginInfo loginBean = gson.fromJson(result, LoginInfo.class);
                            // The plain password rather than the hash is attached to the result.
                            loginBean.setExtraParam(password);
                            view.showLoginSuccess(loginBean);
                        }
                    }));

            subscriptions.add(subscription);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void phoneLogin(Context ctx, String phone, String code) {
        try {
            // Passes "1" as the last argument of buildCodeLoginParams, the same value
            // ProfilePresenter uses.
            String params = HttpUtils.signParams(AppContext.buildCodeLoginParams(ctx, phone.trim(),
                    code.trim(), "1"), GlobalConfig.signKeyHead + GlobalConfig.signKeyTail);

            subscription = ApiClient.getInstance()
                    .codeLogin(params, new CheckResultRequest(true, ctx, new ResponseCallback<String>() {

                        @Override
                        public void onError(String msg) {
                            view.showError(msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            Gson gson = new Gson();
                            LoginInfo loginBean = gson.fromJson(result, LoginInfo.class);
                            // The SMS code is attached as the extra parameter.
                            loginBean.setExtraParam(code);
                            view.showLoginSuccess(loginBean);
                        }
                    }));

            subscriptions.add(subscription);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 查询用户状态
     * @param ctx
     */
    @Override
    public void fastLogin(Context ctx) {
        try {
            // Only the context-derived fast-login parameters are signed.
            String params = HttpUtils.signParams(AppContext.buildFastLoginParams(ctx),
                    GlobalConfig.signKeyHead + GlobalConfig.signKeyTail);
            subscription = ApiClient.getInstance()
                    .fastLogin(params, new CheckResultRequest(true, ctx, new ResponseCallback<String>() {

                        @Override
                        public void onError(String msg) {
                            view.showError(msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            Gson gson = new Gson();
                            LoginInfo loginBean = gson.fromJson(result, LoginInfo.class);
                            // Set before the branch, so the result carries "1" whichever of the
                            // three view methods receives it.
                            loginBean.setExtraCode("1");
                            int loginStatus = loginBean.getLoginStatus();
                            // Three outcomes: 0 gets a generated password and the ordinary success
                            // callback, 1 goes to onPhoneBound, and every other value goes to
                            // onAccountBound.
                            if (loginStatus == 0) {
                                //状态为0时生成六位随机密码
                                int pwd = 100000 + new SecureRandom().nextInt(900000);
                                // nextInt(900000) returns 0 to 899999, so pwd runs from 100000 to
                                // 999999, e.g. 0 gives 100000. It always has six digits with no
                                // leading zero and is stored as its decimal string.
                                loginBean.setExtraParam("" + pwd);
                                view.showLoginSuccess(loginBean);
                            }
                            else if (loginStatus == 1) {
                                // No extra parameter is set on this path, only the extra code.
                                view.onPhoneBound(loginBean);
                            }
                            else {
                                // Every status other than 0 and 1, including negative or
                                // unexpected values, lands here.
                                view.onAccountBound(loginBean);
                            }
                        }
                    }));

            subscriptions.add(subscription);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void start() {

    }
}
