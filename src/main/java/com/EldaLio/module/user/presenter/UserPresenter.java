/*
 * Runs the unbind-phone and verification-code requests for an UnbindView. Each call builds signed
 * parameters, starts the request through ApiClient and adds the returned subscription to one
 * shared CompositeSubscription, so clearSubscriptions cancels every pending request. Results go
 * back to the view, and a successful unbind also updates status flags in GlobalConfig.
 */
package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.model.BaseBean;
import com.EldaLio.api.model.LoginResult;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.user.contract.UserContract;
import com.EldaLio.user.UserManager;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class UserPresenter implements UserContract.Presenter {
    UserContract.UnbindView view;
    private CompositeSubscription subscriptions;
    private Subscription subscription;

    public UserPresenter(UserContract.UnbindView view) {
        this.view = view;
        // The view receives this presenter during construction.
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void start() {

    }

    @Override
    public void clearSubscriptions() {
        // clear unsubscribes every added subscription and leaves the composite usable for later
        // requests.
        subscriptions.clear();
    }

    @Override
    public void requestUnbind(Context ctx, String phone, String code) {
        // This needs a logged-in user; the uid is both signed into the parameters and passed to
        // the request separately.
        String currentUserId = UserManager.getInstance().getUser().getUid();
        LinkedHashMap<String, String> params = AppContext.buildUnbindMobileParams(ctx, phone, code, currentUserId);
        // The signing key joins the user key prefix with keySuffix, while requestCode uses the
        // code prefix instead.
        String urlStr = HttpUtils.signParams(params, (GlobalConfig.userKeyPrefix + GlobalConfig.keySuffix));
        subscription = ApiClient.getInstance().unbindMobile(urlStr, currentUserId, new CheckResultRequest(true, ctx, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoginResult result = new Gson().fromJson(response, LoginResult.class);
                // A status of 0 sets statusOk, and a realNameStatus of 0 enables the
                // change-account entry that BaseAccountActivity reads.
                if (result.getStatus() == 0) GlobalConfig.statusOk = true;
                else GlobalConfig.statusOk = false;
                if (result.getRealNameStatus() == 0) GlobalConfig.changeAccountEnabled = true;
                else GlobalConfig.changeAccountEnabled = false;
                view.onUnbindSuccess(result.getUserId(),result.getUserName());
            }
            @Override
            public void onError(String errorMessage) {
                view.showError(errorMessage);
            }
        }));
        subscriptions.add(subscription);
    }

    @Override
    public void requestCode(Context ctx, String mobile) {
        // A fixed type value is passed into buildCodeParams along with the mobile number.
        LinkedHashMap<String, String> params = AppContext.buildCodeParams(ctx, mobile, "3");
        String urlStr = HttpUtils.signParams(params, (GlobalConfig.codeKeyPrefix + GlobalConfig.keySuffix));
        subscription = ApiClient.getInstance().mobileCode(urlStr, new CheckResultRequest(true, ctx, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                BaseBean bean = new Gson().fromJson(response, BaseBean.class);
                // The response's data field is passed to showCountdown.
                view.showCountdown(bean.getData());
            }
            @Override
            public void onError(String errorMessage) {
                view.showError(errorMessage);
            }
        }));
        subscriptions.add(subscription);
    }
}
