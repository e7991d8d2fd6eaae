package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.http.callback.HttpCallback;
import com.EldaLio.api.http.callback.HttpSubscriber;
import com.EldaLio.api.http.client.ApiClient;
import com.EldaLio.api.http.client.SignUtils;
import com.EldaLio.api.model.GiftBagItem;
import com.EldaLio.api.model.GiftBagListBean;
import com.EldaLio.api.params.ParamsBuilder;
import com.EldaLio.config.SdkConfig;
import com.EldaLio.module.user.contract.GiftBagListContract;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.LogUtils;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class GiftBagListPresenter implements GiftBagListContract.Presenter {
    private CompositeSubscription subscriptions;
    private Subscription subscription;
    GiftBagListContract.View view;

    public GiftBagListPresenter(GiftBagListContract.View view) {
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
    public void loadGiftBagList(Context context, int giftBagType) {
        String uid = UserManager.getInstance().getUser().getUid();
        LinkedHashMap<String, String> map = ParamsBuilder.buildGiftBagListParams(context, uid,giftBagType );
        String encryptData = SignUtils.signParams(map, SdkConfig.KEY_PRIMARY+SdkConfig.KEY_SECONDARY );
        subscription = ApiClient.getInstance().getGiftBagList(encryptData, uid, new HttpSubscriber<>(true, context, new HttpCallback<String>() {
            @Override
            public void onFailure(String msg) {

                view.getGiftBagFailed(msg);

            }

            @Override
            public void onSuccess(String data) {
                GiftBagListBean giftBagListBean = new Gson().fromJson(data, GiftBagListBean.class);
                int code = giftBagListBean.getCode();
                if (code==1){
                    view.getGiftBagFailed(giftBagListBean.getMessage());
                }else {
                    List<GiftBagItem> giftBagItems = giftBagListBean.getList();
                    if(giftBagItems != null && giftBagItems.size()>0){
                        view.showGiftBagData(giftBagItems);
                    }else {
                        view.getGiftBagFailed("noData");
                    }
                }
                LogUtils.logDebug("获取礼包数据  ------->    " + data);

            }
        }));
        subscriptions.add(subscription);


    }
}
