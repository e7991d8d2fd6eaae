/*
 * Drives the phone-binding screen. Each request method builds a parameter set, signs it, sends it
 * through ApiClient and passes the parsed reply to the BindPhoneView. sendVerifyCode carries no
 * uid and is signed with signKeyHead + signKeyTail. bindPhone needs a logged-in user from
 * UserManager and uses the userKeyPrefix + keySuffix key. Every request's Subscription joins one
 * CompositeSubscription, so unsubscribe() cancels them all. bindPhone also writes the shared
 * GlobalConfig.isBindPhone flag.
 */
package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.api.model.BaseBean;
import com.EldaLio.api.model.BindAccountBean;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.user.contract.bindphone.BindPhoneContract;
import com.EldaLio.module.user.contract.bindphone.BindPhoneView;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.SecurityUtils;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AccountPresenter implements BindPhoneContract {

    /**
     * Collects every in-flight request. clear() unsubscribes them all but leaves the composite
     * usable for later calls.
     */
    private CompositeSubscription subscriptions;
    /**
     * Holds only the most recently started request; earlier ones remain reachable through
     * subscriptions.
     */
    private Subscription subscription;
    BindPhoneView view;

    public AccountPresenter(BindPhoneView view) {
        this.view = view;
        // The view gets this presenter before the composite below exists, so no request may be
        // started from within setPresenter.
        this.view.setPresenter(this);
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void bindPhone(Context context, String phone, String password, String code) {
        // The password is placed on both sides of signKeyHead before hashing: "abc" becomes
        // md5("abc" + signKeyHead + "abc"). Only this digest is sent.
        String pwdMd5 = SecurityUtils.md5(password + GlobalConfig.signKeyHead + password);
        String uid = UserManager.getInstance().getUser().getUid();
        String encryptData = HttpUtils.signParams(AppContext.buildBindParams(context, phone, pwdMd5, code, uid), GlobalConfig.userKeyPrefix + GlobalConfig.keySuffix);
        subscription = ApiClient.getInstance().bindMobile(encryptData, uid, new CheckResultRequest<>(true, context, new ResponseCallback<String>() {
            @Override
            public void onFailure(String msg) {
                view.onError(msg);
            }

            @Override
            public void onSuccess(String data) {
                BindAccountBean bindBean = new Gson().fromJson(data, BindAccountBean.class);
                int code = bindBean.getCode();
                // Code 0 sets the bound flag and any other code clears it. onBindSuccess runs in
                // both cases, so the view must read the message to tell the outcomes apart.
                if (code == 0) {
                    GlobalConfig.isBindPhone = true;
                } else {
                    GlobalConfig.isBindPhone = false;
                }
                view.onBindSuccess(bindBean.getMessage());
            }
        }));
        subscriptions.add(subscription);
    }

    @Override
    public void sendVerifyCode(Context context, String phone) {
        // The literal "2" is passed as the code type; VerifyCodePresenter sends "4" through the
        // same builder and endpoint.
        String encryptData = HttpUtils.signParams(AppContext.buildSmsParams(context, phone, "2"), GlobalConfig.signKeyHead + GlobalConfig.signKeyTail);
        subscription = ApiClient.getInstance().mobileCode(encryptData, new CheckResultRequest<>(true, context, new ResponseCallback<String>() {
            @Override
            public void onFailure(String msg) {
                view.onError(msg);
            }

            @Override
            public void onSuccess(String data) {
                BaseBean baseBean = new Gson().fromJson(data, BaseBean.class);
                view.onCodeSent(baseBean.getMessage());
            }
        }));
        subscriptions.add(subscription);
    }
}
