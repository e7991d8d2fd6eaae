/*
 * Drives the real-name verification screen for the logged-in user. submitRealName sends a name and
 * ID number, and on a passing result copies the returned flags into GlobalConfig and the OkGameSdk
 * singleton. queryRealName reads back the stored name and ID number for display. Both calls take
 * the uid from UserManager, sign with the userKeyPrefix + keySuffix key, and register their
 * Subscription in one CompositeSubscription that unsubscribe() clears.
 */
package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.api.model.IdCardInfo;
import com.EldaLio.api.model.UserInfoBean;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.user.contract.realname.RealNameValidatePresenter;
import com.EldaLio.module.user.contract.realname.RealNameValidateView;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.user.UserManager;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BindAccountPresenter implements RealNameValidatePresenter {

    /**
     * Every in-flight request is tracked here, so that unsubscribe() cancels both submissions and
     * queries together.
     */
    private CompositeSubscription subscriptions;
    private Subscription subscription;

    RealNameValidateView view;

    public BindAccountPresenter(RealNameValidateView view) {
        this.view = view;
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
    public void submitRealName(Context context, String name, String idNo) {
        // Requires a logged-in user; getUser() is dereferenced straight away.
        String uid = UserManager.getInstance().getUser().getUid();
        String encryptData = HttpUtils.signParams(AppContext.buildRealNameParams(context, name, idNo, uid), GlobalConfig.userKeyPrefix + GlobalConfig.keySuffix);
        subscription = ApiClient.getInstance().realName(encryptData, uid, new CheckResultRequest<>(true, context, new ResponseCallback<String>() {
            @Override
            public void onFailure(String msg) {
                view.onRealNameFailed(msg);
            }

            @Override
            public void onSuccess(String data) {
                IdCardInfo idCardInfo = new Gson().fromJson(data, IdCardInfo.class);
                // The idCard field serves as the result code here; 0 means the check passed.
                int idCardInfoCode = idCardInfo.getIdCard();
                if (idCardInfoCode == 0) {
                    GlobalConfig.isRealName = true;
                    // Because this branch only runs when idCard is 0, the value passed here is
                    // always 0.
                    OkGameSdk.getInstance().setRealNameFlag(idCardInfo.getIdCard());
                    OkGameSdk.getInstance().setRealNameState(idCardInfo.getAdult());
                    OkGameSdk.getInstance().setAntiAddictionTime(idCardInfo.getAge());
                    // The pending flag is cleared only on success; on failure it keeps whatever
                    // value it had before.
                    GlobalConfig.realNamePending = false;
                } else {
                    // Only isRealName is reset on this branch; the OkGameSdk values from any
                    // earlier success stay as they were.
                    GlobalConfig.isRealName = false;
                }
                // Called on both branches, so the view shows the server's message whether or not
                // the check passed.
                view.onRealNameSuccess(idCardInfo.getMessage());
            }
        }));
        subscriptions.add(subscription);
    }

    @Override
    public void queryRealName(Context context) {
        String uid = UserManager.getInstance().getUser().getUid();
        String encryptData = HttpUtils.signParams(AppContext.buildUserInfoParams(context, uid), GlobalConfig.userKeyPrefix + GlobalConfig.keySuffix);
        subscription = ApiClient.getInstance().userReal(encryptData, uid,new CheckResultRequest<>(true, context, new ResponseCallback<String>() {
            @Override
            public void onFailure(String msg) {
                view.onQueryRealNameFailed(msg);
            }

            @Override
            public void onSuccess(String data) {
                UserInfoBean userInfoBean = new Gson().fromJson(data, UserInfoBean.class);
                int code = userInfoBean.getCode();
                // On a nonzero code nothing reaches the view, so the screen keeps its current
                // content without an error.
                if (code == 0) view.showRealNameInfo(userInfoBean.getData().getRealName(), userInfoBean.getData().getIdCardNum());
            }
        }));
        subscriptions.add(subscription);
    }


}
