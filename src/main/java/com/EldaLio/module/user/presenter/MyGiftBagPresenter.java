/*
 * Loads the logged-in user's own gift bags of one type and reports them to a
 * MyGiftBagContract.View. loadMyGiftBag signs the uid and type with the userKeyPrefix + keySuffix
 * key and sends the request through ApiClient. Both transport failures and nonzero result codes
 * end up in the same fail callback. The request's Subscription is held in a CompositeSubscription
 * that unsubscribe() clears.
 */
package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.api.model.MyGiftBagBean;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.user.contract.MyGiftBagContract;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.LogUtils;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MyGiftBagPresenter implements MyGiftBagContract.Presenter {
    /**
     * Every request started here joins this composite so that unsubscribe() can cancel it.
     */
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
        String uid = UserManager.getInstance().getUser().getUid();
        // giftBagType is passed unchanged into the signed parameters.
        String encryptData = HttpUtils.signParams(AppContext.buildMyGiftBagParams(context, uid, giftBagType), GlobalConfig.userKeyPrefix + GlobalConfig.keySuffix);
        subscription = ApiClient.getInstance().getOwnGift(encryptData,uid,new CheckResultRequest<>(true, context, new ResponseCallback<String>() {
            @Override
            public void onFailure(String msg) {
                // Transport or check failures and nonzero codes below share this callback, so the
                // view handles both the same way.
                view.loadMyGiftBagByIdFail(msg);
                LogUtils.logDebug("我的礼包列表失败 "+msg);
                
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.logDebug("我的礼包列表成功 "+data);
                MyGiftBagBean myGiftBagBean= new Gson().fromJson(data, MyGiftBagBean.class);
                int code = myGiftBagBean.getCode();
                // Code 0 delivers the data; any other code passes the server's own message to the
                // fail callback.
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
