/*
 * Fetches ad settings from the server in two signed requests and groups ad logging, network checks
 * and one shared loading dialog for the ad code. loadAdConfig first asks agentParam for the
 * TopOnDebug and IndeConfig values, then calls applyAdConfig, which asks agentAdv for the app
 * credentials and placement list and reports through AdConfigCallback. A failed or malformed first
 * reply falls back to isDebug false and banner position "0", so the second request still runs.
 */
package com.EldaLio.ads.topon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.EldaLio.ads.bean.AdParamsResponse;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.utils.NetworkUtils;
import com.EldaLio.utils.ReportLogUtil;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.wight.Loading.LoadingDialog;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AdsUtil {
    private static String TAG = "LAdsUtil";
    /**
     * One dialog shared by every activity; showLoading reuses it only for the activity recorded as
     * its owner.
     */
    private static LoadingDialog loadingDialog = null;

    /**
     * Never calls the callback itself; the result always arrives through applyAdConfig.
     */
    public static void loadAdConfig(final Activity activity, final AdConfigCallback callback) {
        // Asks for the two named values, signed with secretKey followed by signSuffix, the same
        // key applyAdConfig uses.
        String params = HttpUtils.signParams(AppContext.buildParams(activity.getApplicationContext(), "TopOnDebug", "IndeConfig"),
                GlobalConfig.secretKey + GlobalConfig.signSuffix);
        Subscription subscription = ApiClient.getInstance().agentParam(params, new CheckResultRequest(false, activity.getApplicationContext(), new ResponseCallback<String>() {
            @Override
            public void onError(String message) {
                Log.e("TopOn-Param", "onError: reportLog,message is[ " + message + " ]");
                // A failed parameter request still fetches the ad config, with the default debug
                // flag and banner position.
                applyAdConfig(activity, false, "0", callback);
            }

            @Override
            public void onNext(String jsonStr) {
                Log.i("TopOn-Param", "reportLog - onNext: [ " + jsonStr + " ]");
                // An empty body ends the flow here: no second request is made and the callback is
                // not called.
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        JSONObject resultObj = new JSONObject(jsonStr);
                        // Data holds a JSON string rather than an object, so it is parsed a second
                        // time; getString throws JSONException when a key is absent, which lands
                        // in the fallback below.
                        String dataStr = resultObj.getString("Data");
                        JSONObject dataObj = new JSONObject(dataStr);
                        String topOnDebug = dataObj.getString("TopOnDebug");
                        // isDebug is true only for the exact string "0"; "1", empty or any other
                        // value gives false.
                        boolean isDebug = !TextUtils.isEmpty(topOnDebug) && "0".equals(topOnDebug);
                        String indeConfig = dataObj.getString("IndeConfig");
                        Log.i("独立游戏配置参数", "indeConfig: " + indeConfig);
                        String bannerPosition = "0";
                        if (!TextUtils.isEmpty(indeConfig)) {
                            JSONObject indeConfigObj = new JSONObject(indeConfig);
                            // BannerAdShowLocation is optional and defaults to "0"; an empty
                            // IndeConfig skips this parse and also keeps "0".
                            bannerPosition = indeConfigObj.optString("BannerAdShowLocation", "0");
                        }
                        applyAdConfig(activity, isDebug, bannerPosition, callback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        applyAdConfig(activity, false, "0", callback);
                    }
                }
            }
        }));
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);
    }

    /**
     * isDebug and bannerPosition are not sent; they are only handed back with the result. callback
     * may be null, in which case the reply is parsed and dropped.
     */
    public static void applyAdConfig(Activity activity, boolean isDebug, String bannerPosition, AdConfigCallback callback) {
        String params = HttpUtils.signParams(AppContext.buildBaseParams(),
                GlobalConfig.secretKey + GlobalConfig.signSuffix);
        Subscription subscription = ApiClient.getInstance().agentAdv(params, new CheckResultRequest(false, activity.getApplicationContext(), new ResponseCallback<String>() {
            @Override
            public void onError(String message) {
                Log.e(TAG, "onError: fetchAdParametersFailed,message is[ " + message + " ]");
                if (callback != null) {
                    // A request error is the only path that reaches onConfigFailed.
                    callback.onConfigFailed(message);
                }
            }

            @Override
            public void onNext(String jsonStr) {
                try {
                    Log.e(TAG, "onNext: [ " + jsonStr + " ]");
                    Gson gson = new Gson();
                    // Any exception while parsing or reading the reply, such as a reply that
                    // parses to null, is only logged in the catch below, so neither callback
                    // method runs.
                    AdParamsResponse response = gson.fromJson(jsonStr, AdParamsResponse.class);
                    AdParamsResponse.AdInfo adInfo = response.getInfo();
                    // Only type 1 with both appId and appKey is handed on
                    if (adInfo != null && adInfo.getType() == 1 && !TextUtils.isEmpty(adInfo.getAppId()) && !TextUtils.isEmpty(adInfo.getAppKey())) {
                        // A reply that fails the check above ends silently, without
                        // onConfigFailed.
                        if (callback != null) {
                            callback.onConfigLoaded(adInfo, isDebug, bannerPosition);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception: [ " + e.getMessage() + " ]");
                }
            }
        }));
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);
    }

    /**
     * Receives the outcome of applyAdConfig: onConfigLoaded with the checked AdInfo plus the two
     * values from the first request, or onConfigFailed with the request's error message.
     */
    public interface AdConfigCallback {
        void onConfigLoaded(AdParamsResponse.AdInfo adInfo, boolean isDebug, String bannerPosition);

        void onConfigFailed(String message);
    }

    /**
     * The three report methods differ only in the ad kind label passed to ReportLogUtil;
     * OkAds.playAd calls them with type 1 after each show.
     */
    public static void reportBannerLog(String placementId, int type, String message) {
        ReportLogUtil.getInstance().reportAdEvent(placementId, "Banner广告", type, message);
    }

    public static void reportInsertLog(String placementId, int type, String message) {
        ReportLogUtil.getInstance().reportAdEvent(placementId, "插屏广告", type, message);
    }

    public static void reportInspireLog(String placementId, int type, String message) {
        ReportLogUtil.getInstance().reportAdEvent(placementId, "激励广告", type, message);
    }

    /**
     * True only when the network type equals WIFI, ignoring case, and the connection check passes;
     * an exception during the check gives false.
     */
    public static boolean isWifiConnected(Activity activity) {
        String networkType = NetworkUtils.getNetworkType(activity.getApplicationContext());
        if (!TextUtils.isEmpty(networkType) && networkType.equalsIgnoreCase("WIFI")) {
            try {
                return NetworkUtils.isConnected(activity.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static String getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context.getApplicationContext());
    }

    /**
     * Rounds to nearest by adding 0.5 before the cast truncates: 3 dp at density 1.5 is 4.5, plus
     * 0.5 gives 5.0, so 5 px. For negative dp the cast truncates toward zero, so -3 dp gives -4.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Unlike isWifiConnected, an exception here gives true, so callers treat an unknown state as
     * online.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            return NetworkUtils.isConnected(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * A null activity shows nothing; exceptions while building or showing are only printed.
     */
    public static void showLoading(Activity activity) {
        try {
            // Reuse this activity's hidden dialog, otherwise close the one showing and build a new one
            if (loadingDialog != null && !loadingDialog.isShowing() && loadingDialog.getOwnerActivity() == activity) {
                if (activity != null && !activity.isFinishing()) {
                    loadingDialog.show();
                }
            } else if (activity != null) {
                // Closes a dialog still showing, possibly for another activity, before the field
                // is replaced; a hidden one is just overwritten.
                dismissLoading();
                loadingDialog = new LoadingDialog.LoadingDialogBuilder(activity).setTheme(ResourceUtils.getResourceId(activity.getApplicationContext(), "OkGame_Dialog_theme", "style")).build();
                // Recording the owner lets the reuse test above match later calls from the same
                // activity.
                loadingDialog.setOwnerActivity(activity);
                loadingDialog.setCanceledOnTouchOutside(false);
                // The back key may close it, while touches outside may not.
                loadingDialog.setCancelable(true);
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the field only when the dialog was showing; a hidden one stays stored for showLoading
     * to reuse.
     */
    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
