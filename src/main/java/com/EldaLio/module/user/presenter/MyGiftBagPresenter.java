package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.http.callback.HttpCallback;
import com.EldaLio.api.http.callback.HttpSubscriber;
import com.EldaLio.api.http.client.ApiClient;
import com.EldaLio.api.http.client.SignUtils;
import com.EldaLio.api.model.MyGiftBagBean;
import com.EldaLio.api.params.ParamsBuilder;
import com.EldaLio.config.SdkConfig;
import com.EldaLio.module.user.contract.MyGiftBagContract;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.LogUtils;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MyGiftBagPresenter implements MyGiftBagContract.Presenter {
    private CompositeSubscription subscriptions;
    private Subscription subscription;
    MyGiftBagContract.View view;

    public MyGiftBagPresenter(MyGiftBagContract.View view) {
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
    public void loadMyGiftBag(Context context,int giftBagType) {
        String uuid = UserManager.getInstance().getUser().getUid();
        LinkedHashMap<String, String> map = ParamsBuilder.buildMyGiftBagParams(context, uuid, giftBagType);
        String encryptData = SignUtils.signParams(map, SdkConfig.KEY_PRIMARY + SdkConfig.KEY_SECONDARY);
        subscription = ApiClient.getInstance().getMyGiftBag(encryptData,uuid,new HttpSubscriber<>(true, context, new HttpCallback<String>() {
            @Override
            public void onFailure(String msg) {
                view.loadMyGiftBagByIdFail(msg);
                LogUtils.logDebug("我的礼包列表失败 "+msg);
                
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.logDebug("我的礼包列表成功 "+data);
                MyGiftBagBean myGiftBagBean= new Gson().fromJson(data, MyGiftBagBean.class);
                int code = myGiftBagBean.getCode();
                if (code==0){
                    view.loadMyGiftBagSuccess(myGiftBagBean.getData());
                    
                }else {
                    view.loadMyGiftBagByIdFail(myGiftBagBean.getMessage());
                }
                
            }
            
        }));
        subscriptions.add(subscription);
        
    }
}
