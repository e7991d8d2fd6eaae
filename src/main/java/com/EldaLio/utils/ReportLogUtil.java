/*
 * Sends two kinds of report, a general log and an ad event, to the server. Each method builds a
 * parameter map through AppContext, signs it with HttpUtils.signParams using a key made by joining
 * GlobalConfig's prefix and suffix, and hands the signed string to ApiClient. Responses and errors
 * are only written to the log, and nothing is retried. The single instance is created by the JVM
 * when the holder class is first loaded, on the first getInstance call.
 */
package com.EldaLio.utils;

import android.content.Context;
import android.util.Log;

import com.EldaLio.common.LApplication;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.user.UserManager;

import org.json.JSONObject;

import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 日志上报
 *
 */

public class ReportLogUtil {
    public static final String LOG_TAG="ReportLogUtil";


    public static ReportLogUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ReportLogUtil INSTANCE = new ReportLogUtil();
    }


    /**
     * @param deviceInfo 设备信息
     * @param params   参数
     * @param version  执行的版本
     * @param type  操作类型
     * @param info  操作信息
     */
    public void reportLog(Context context, JSONObject deviceInfo,
                          final JSONObject params,final int version,final int type,final String info){
        // All six arguments go into the parameter map before signing, so changing a field changes
        // the signature.
        Map<String, String> reportParams=AppContext.buildReportLogParams(deviceInfo,params,version,type,info);
        String signString=HttpUtils.signParams(reportParams, GlobalConfig.signKeyPrefix+GlobalConfig.signKeySuffix);
        // CheckResultRequest gets the application context of the given context, not the context
        // itself.
        Subscription subscription=ApiClient.getInstance().getReportLog(signString,new CheckResultRequest(false,context.getApplicationContext(), new ResponseCallback<String>() {
            @Override
            public void onError(String errormsg) {
                Log.e(LOG_TAG, "onError: " +"reportLog,message is[ "+errormsg+" ]");
            }

            @Override
            public void onNext(String response) {
                Log.e(LOG_TAG, "reportLog - onNext: " +"[ "+response+" ]");
            }
        }));
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);
    }

    /**
     * @param ad_type  广告类型
     * @param type  上报类型
     * @param info  上报信息
     */
    public void reportAdEvent(final String ad_id, final String ad_type,final int type,final String info){
        // The uid is read from the current user at the moment of the call, not when the ad event
        // happened.
        Map<String, String> reportParams=AppContext.buildAdVideoParams(UserManager.getInstance().getUser().getUid(),ad_id,ad_type,type,info);
        String signString=HttpUtils.signParams(reportParams, GlobalConfig.signKeyPrefix+GlobalConfig.signKeySuffix);
        // This request uses the global app context from LApplication, so no context is passed in.
        Subscription subscription=ApiClient.getInstance().adVideo(signString,new CheckResultRequest(false,LApplication.getAppContext(), new ResponseCallback<String>() {
            @Override
            public void onError(String message) {
                Log.i(LOG_TAG, "reportAdEvent - onError: " +"ad_id -> "+ad_id+", ad_type -> "+ad_type+", type -> "+type
                        +", info -> "+info+" ,message is[ "+message+" ]");
            }

            @Override
            public void onNext(String response) {
                Log.i(LOG_TAG, "reportAdEvent - onNext: " +"ad_id -> "+ad_id+", ad_type -> "+ad_type+", type -> "+type
                        +", info -> "+info);
            }
        }));
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);

    }
}
