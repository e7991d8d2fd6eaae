/*
 * Requests the account list using only base parameters derived from the context, signs them and
 * routes the answer to the view. The view gets either a list of accounts or an error message. The
 * constructor links the presenter to the view. loadAccounts starts a request and keeps its
 * subscription in a composite that unsubscribe clears. The success path itself decides between the
 * two outcomes, so a well-formed but empty reply still reaches the view through showError.
 */
package com.EldaLio.module.login.presenter;

import android.content.Context;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.model.AccountItem;
import com.EldaLio.api.model.AccountListResult;
import com.EldaLio.module.login.contract.forgetaccount.ForgetAccountPresenter;
import com.EldaLio.module.login.contract.findaccount.FindAccountView;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.utils.LogUtils;
import com.google.gson.Gson;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FindAccountPresenter implements ForgetAccountPresenter {
    private FindAccountView view;
    private CompositeSubscription subscriptions;
    private Subscription subscription;

    public FindAccountPresenter(FindAccountView view) {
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
    }

    /**
     * 查询账户列表
     * @param ctx
     */
    @Override
    public void loadAccounts(Context ctx) {
        // No user input goes into this request; only the context-derived base parameters are
        // signed, with head plus tail as the key.
        String params = HttpUtils.signParams(AppContext.buildBaseParams(ctx),
                GlobalConfig.signKeyHead + GlobalConfig.signKeyTail);

        subscription = ApiClient.getInstance()
                .findAccount(params, new CheckResultRequest(true, ctx, new ResponseCallback<String>() {

                    @Override
                    public void onError(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Logs the raw response body before it is parsed.
                        LogUtils.logDebug("找回账号  == " + result);
                        Gson gson = new Gson();
                        AccountListResult res = gson.fromJson(result, AccountListResult.class);
                        // accounts is null when the reply has no such field, because Gson leaves
                        // absent fields at their default.
                        List<AccountItem> accounts  = res.getAccounts();
                        // Both null and an empty list take the error branch, e.g. a reply with an
                        // empty array shows the not-found message instead of an empty list.
                        if (accounts != null && accounts.size()>0) {

                            view.showAccounts(accounts);
                        }
                        else {
                            view.showError("找不到账号");
                        }


                    }
                }));

        // Keeps the request cancellable through unsubscribe.
        subscriptions.add(subscription);
    }

    @Override
    public void attach() {

    }
}
