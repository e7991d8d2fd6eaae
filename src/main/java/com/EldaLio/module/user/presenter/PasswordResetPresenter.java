/*
 * Changes the logged-in user's password given the old and new passwords. Both passwords are hashed
 * the same way, signed with the uid under the userKeyPrefix + keySuffix key, and sent through
 * ApiClient. The reply message goes to a PwdChangeView. The request's Subscription joins a
 * CompositeSubscription that unsubscribe() clears.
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
import com.EldaLio.module.user.contract.pwdchange.PwdChangePresenter;
import com.EldaLio.module.user.contract.pwdchange.PwdChangeView;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.SecurityUtils;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PasswordResetPresenter implements PwdChangePresenter {
    /**
     * Holds in-flight requests so that they can be cancelled together.
     */
    private CompositeSubscription subscriptions;
    private Subscription subscription;
    PwdChangeView view;

    public PasswordResetPresenter(PwdChangeView view) {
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
    public void changePassword(Context context, String oldPwd, String newPwd) {
        // Each password is placed on both sides of signKeyHead before md5. The server can only
        // compare these digests if it stored the password in the same form.
        String pwdMd5Old = SecurityUtils.md5(oldPwd + GlobalConfig.signKeyHead + oldPwd);
        String pwdMd5New = SecurityUtils.md5(newPwd + GlobalConfig.signKeyHead + newPwd);
        // Requires a logged-in user; the uid is both signed into the parameters and sent alongside
        // them.
        String uid = UserManager.getInstance().getUser().getUid();
        String encryptData = HttpUtils.signParams(AppContext.buildAccountPasswordParams(context, pwdMd5Old, pwdMd5New, uid), GlobalConfig.userKeyPrefix + GlobalConfig.keySuffix);
        subscription = ApiClient.getInstance().accountPassword(encryptData, uid, new CheckResultRequest<>(true, context, new ResponseCallback<String>() {
            @Override
            public void onFailure(String msg) {
                // Only transport or check failures reach this callback.
                view.onChangePasswordFailed(msg);
            }

            @Override
            public void onSuccess(String data) {
                BaseBean baseBean = new Gson().fromJson(data, BaseBean.class);
                // The result code is not read, so any parsed reply is shown through the success
                // callback, including a server-side rejection.
                view.onChangePasswordSuccess(baseBean.getMessage());
            }
        }));
        subscriptions.add(subscription);
    }
}
