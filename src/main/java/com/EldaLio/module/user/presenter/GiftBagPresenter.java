/*
 * Runs the gift-bag claim flow for the logged-in user. It loads a bag's details, lists servers,
 * lists the user's roles on a chosen server, and submits the claim. The ids from the earlier steps
 * are passed to receiveGiftBag by the caller; this class keeps no state between calls. Every
 * request is signed with the userKeyPrefix + keySuffix key and sends the uid beside the signed
 * data. Each Subscription joins one CompositeSubscription that unsubscribe() clears.
 */
package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.api.model.GiftBagDetailBean;
import com.EldaLio.api.model.GiftReceiveBean;
import com.EldaLio.api.model.ServerListBean;
import com.EldaLio.api.model.ServerRoleBean;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.user.contract.GiftBagContract;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.LogUtils;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class GiftBagPresenter implements GiftBagContract.Presenter {
    /**
     * Holds every request started by this presenter, so that unsubscribe() cancels the whole flow
     * at once.
     */
    private CompositeSubscription subscriptions;
    private Subscription subscription;
    GiftBagContract.View view;

    public GiftBagPresenter(GiftBagContract.View view) {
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
    public void loadGiftBagDetailById(Context context, String giftBagId) {
        String uid = UserManager.getInstance().getUser().getUid();
        String encryptData = HttpUtils.signParams(AppContext.buildGiftDetailParams(context, giftBagId, uid), GlobalConfig.userKeyPrefix + GlobalConfig.keySuffix);
        subscription = ApiClient.getInstance().showGift(encryptData, uid, new CheckResultRequest<>(true, context, new ResponseCallback<String>() {
            @Override
            public void onFailure(String msg) {
                view.loadGiftBagDetailByIdFail(msg);
                // Network or check failures reach the view with the callback's message. A nonzero
                // code in a successful reply instead gets a fixed message.
                LogUtils.logDebug("礼包信息接口参数获取失败  ------>" + msg);

            }

            @Override
            public void onSuccess(String data) {
                LogUtils.logDebug("礼包信息接口参数获取成功   ------> " + data);
                GiftBagDetailBean giftBagDetailBean = new Gson().fromJson(data, GiftBagDetailBean.class);
                int code = giftBagDetailBean.getCode();
                // Only code 0 delivers the detail data; any other code is reported as a failure
                // with a fixed text, and the server message is dropped.
                if (code == 0) {
                    view.loadGiftBagDetailByIdSuccess(giftBagDetailBean.getData());
                } else {
                    view.loadGiftBagDetailByIdFail("获取礼包详情失败");
                }
            }
        }));
        subscriptions.add(subscription);
    }

    @Override
    public void getServerList(Context context) {
        // The uid is not part of the signed parameters for the server list; it travels only as the
        // separate argument to getServerList.
        String uid = UserManager.getInstance().getUser().getUid();
        String encryptData = HttpUtils.signParams(AppContext.buildServerListParams(context), GlobalConfig.userKeyPrefix + GlobalConfig.keySuffix);
        subscription = ApiClient.getInstance().getServerList(encryptData, uid, new CheckResultRequest<>(true, context, new ResponseCallback<String>() {
            @Override
            public void onFailure(String msg) {

                view.getServerListFail(msg);
                LogUtils.logDebug("获取服务器列表接口参数失败  ------>" + msg);

            }

            @Override
            public void onSuccess(String data) {
                LogUtils.logDebug("礼获取服务器列表接口参数成功   ------> " + data);
                ServerListBean listBean = new Gson().fromJson(data, ServerListBean.class);
                int code = listBean.getCode();
                // A nonzero code is reported as having no server list, whatever the server's
                // message says.
                if (code==0){
                    view.getServerListSuccess(listBean.getData());
                    
                }else {
                    view.getServerListFail("没有区服列表");
                    
                }
                
            }
        }));
        subscriptions.add(subscription);
        
    }

    @Override
    public void getServerRoleList(Context context, String serverId) {
        String uid = UserManager.getInstance().getUser().getUid();
        // serverId comes from the caller, normally an entry chosen from the list that
        // getServerList returned.
        String encryptData = HttpUtils.signParams(AppContext.buildServerRoleParams(context, uid, serverId), GlobalConfig.userKeyPrefix + GlobalConfig.keySuffix);
        subscription = ApiClient.getInstance().getServerRole(encryptData,uid, new CheckResultRequest<>(true, context, new ResponseCallback<String>() {
            @Override
            public void onFailure(String msg) {
                view.getServerRoleListFail(msg);
                LogUtils.logDebug("获取服务器角色列表接口参数失败  ------>" + msg);

            }

            @Override
            public void onSuccess(String data) {
                LogUtils.logDebug("礼获取服务器角色列表接口参数成功   ------> " + data);
                ServerRoleBean serverRoleBean = new Gson().fromJson(data, ServerRoleBean.class);
                int code = serverRoleBean.getCode();
                // Only code 0 passes the role data on; otherwise a fixed failure text replaces the
                // server message.
                if (code==0){
                    view.getServerRoleListSuccess(serverRoleBean.getData());
                }else {
                    view.getServerRoleListFail("无法获取角色列表");
                    
                }
            }
        }));
        
        subscriptions.add(subscription);
    }

    @Override
    public void receiveGiftBag(Context context, String giftBagId, String serverId, String roleId, String from, String giftCode) {
        String uid = UserManager.getInstance().getUser().getUid();
        // All claim details are signed together: bag, server, role, plus the from and giftCode
        // values passed unchanged.
        String encryptData = HttpUtils.signParams(AppContext.buildReceiveParams(context, giftBagId, uid, serverId, roleId, from, giftCode), GlobalConfig.userKeyPrefix + GlobalConfig.keySuffix);
        subscription = ApiClient.getInstance().getGift(encryptData, uid, new CheckResultRequest<>(true, context, new ResponseCallback<String>() {
            @Override
            public void onFailure(String msg) {
                view.getGiftBagFail(msg);
                LogUtils.logDebug("领取礼包失败  ---> " + msg);

            }

            @Override
            public void onSuccess(String data) {
                LogUtils.logDebug("领取礼包成功  ---> " + data);
                GiftReceiveBean giftReceiveBean = new Gson().fromJson(data, GiftReceiveBean.class);
                int code = giftReceiveBean.getCode();
                // The code is not checked here. It is passed to the view along with the data and
                // message, so the view decides what counts as a successful claim.
                view.getGiftBagSuccess(code, giftReceiveBean.getData(), giftReceiveBean.getMessage());


            }
        }));
        subscriptions.add(subscription);

    }
}
