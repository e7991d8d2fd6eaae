/*
 * Handles resetting a password by phone, for callers that have no logged-in user. sendVerifyCode
 * asks for an SMS code, and changePassword then sends the phone, that code and the hashed new
 * password. Both requests are signed with the signKeyHead + signKeyTail key, carry no uid, and are
 * sent through ApiClient. Both register their Subscription in one CompositeSubscription that
 * unsubscribe() clears.
 */
package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.api.model.BaseBean;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.user.contract.phonepwd.PhoneChangePwdPresenter;
import com.EldaLio.module.user.contract.phonepwd.PhoneChangePwdView;
import com.EldaLio.utils.SecurityUtils;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class VerifyCodePresenter implements PhoneChangePwdPresenter {
    /**
     * Tracks both the code request and the reset request so that unsubscribe() cancels whichever
     * are still running.
     */
    private CompositeSubscription subscriptions;
    private Subscription subscription;
    PhoneChangePwdView view;

    public VerifyCodePresenter(PhoneChangePwdView view) {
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
    public void changePassword(Context context, String password, String phone, String code) {
        // The new password is placed on both sides of signKeyHead before md5, the same form used
        // at registration and login, so the server can compare digests. The code must come from an
        // earlier sendVerifyCode call.
        String encryptData = HttpUtils.signParams(AppContext.buildMobilePasswordParams(context, phone, code, SecurityUtils.md5(password + GlobalConfig.signKeyHead + password)), GlobalConfig.signKeyHead + GlobalConfig.signKeyTail);
        subscription = ApiClient.getInstance().mobilePassword(encryptData, new CheckResultRequest<>(true, context, new ResponseCallback<String>() {
            @Override
            public void onFailure(String msg) {
                // Failures from both requests share this callback, so the view cannot tell from
                // the call alone which request failed.
                view.onRequestFailed(msg);
            }

            @Override
            public void onSuccess(String data) {
                BaseBean baseBean = new Gson().fromJson(data, BaseBean.class);
                // The result code is not checked, so a server-side rejection still reaches the
                // success callback with its message.
                view.onChangePasswordSuccess(baseBean.getMessage());
            }
        }));
        subscriptions.add(subscription);
    }

    @Override
    public void sendVerifyCode(Context context, String phone) {
        // Uses the same builder and endpoint as AccountPresenter.sendVerifyCode, but with the
        // literal "4" as the code type instead of "2".
        String encryptData = HttpUtils.signParams(AppContext.buildSmsParams(context, phone, "4"), GlobalConfig.signKeyHead + GlobalConfig.signKeyTail);
        subscription = ApiClient.getInstance().mobileCode(encryptData, new CheckResultRequest<>(true, context, new ResponseCallback<String>() {
            @Override
            public void onFailure(String msg) {
                view.onRequestFailed(msg);
            }

            @Override
            public void onSuccess(String data) {
                BaseBean baseBean = new Gson().fromJson(data, BaseBean.class);
                // As with the reset request, the code is not read and any parsed reply counts as
                // success.
                view.onSendCodeSuccess(baseBean.getMessage());
            }
        }));
        subscriptions.add(subscription);
    }
}
