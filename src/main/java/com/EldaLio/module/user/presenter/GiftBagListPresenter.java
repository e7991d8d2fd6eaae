/*
 * Loads the logged-in user's gift-bag list and feeds it to a GiftBagView. loadGifts signs the
 * request with the userKeyPrefix + keySuffix key and sends it through ApiClient. The reply is
 * routed either to showGifts or to showMessage. The request's Subscription joins a
 * CompositeSubscription that unsubscribe() clears.
 */
package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.api.model.GiftInfo;
import com.EldaLio.api.model.GiftBagListBean;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.user.contract.gift.GiftBagContract;
import com.EldaLio.module.user.contract.gift.GiftBagView;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.LogUtils;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class GiftBagListPresenter implements GiftBagContract {
    /**
     * Tracks in-flight requests; clear() cancels them and keeps the composite usable.
     */
    private CompositeSubscription subscriptions;
    private Subscription subscription;
    GiftBagView view;

    public GiftBagListPresenter(GiftBagView view) {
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
    public void loadGifts(Context context) {
        // Requires a logged-in user from UserManager.
        String uid = UserManager.getInstance().getUser().getUid();
        // gift-bag type 0: every type
        String encryptData = HttpUtils.signParams(AppContext.buildGiftBagListParams(context, uid, 0), GlobalConfig.userKeyPrefix + GlobalConfig.keySuffix);
        subscription = ApiClient.getInstance().getGiftList(encryptData, uid, new CheckResultRequest<>(true, context, new ResponseCallback<String>() {
            @Override
            public void onFailure(String msg) {

                view.showMessage(msg);

            }

            @Override
            public void onSuccess(String data) {
                GiftBagListBean giftBagListBean = new Gson().fromJson(data, GiftBagListBean.class);
                int code = giftBagListBean.getCode();
                // Only code 1 is treated as an error here; every other code, 0 included, falls
                // through to reading the list.
                if (code==1){
                    view.showMessage(giftBagListBean.getMessage());
                }else {
                    List<GiftInfo> giftBagItems = giftBagListBean.getList();
                    // A null or empty list does not reach showGifts; the view instead gets the
                    // literal string "noData", which it must recognise itself.
                    if(giftBagItems != null && giftBagItems.size()>0){
                        view.showGifts(giftBagItems);
                    }else {
                        view.showMessage("noData");
                    }
                }
                // Logged after both branches, so every successful reply is written to the debug
                // log.
                LogUtils.logDebug("获取礼包数据  ------->    " + data);

            }
        }));
        subscriptions.add(subscription);


    }
}
