/*
 * Runs Android runtime permission requests and sends the results back to callbacks held in static
 * fields. The host activity must forward its onRequestPermissionsResult here, or no callback ever
 * fires. For a single permission, checkAndRequestPermission either grants at once or calls
 * requestPermission, which stores the callback in sCallback under request code 10. A denial then
 * goes to requestPermissionWithRationale, which shows a dialog to ask again or to open the app
 * settings. For several permissions, requestPermissions asks one map entry at a time: the asked
 * code goes into mRequestCodes and the rest into sPendingPermissions, and each answer asks the
 * next entry and reports to sResultListener. Because the state is static, only one single request
 * and one chain can be pending at a time.
 */
package com.EldaLio.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.EldaLio.sdk.OkGameSdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限工具类
 *
 */
public class PermissionsUtil {

    private static final String TAG = "PermissionsUtil";

    /**
     * Request code of the single-permission flow. Keys in a map given to requestPermissions must
     * differ from 10, or their results are routed to sCallback instead of the listener.
     */
    private static final int REQUEST_CODE = 10;

    /**
     * Each requestPermission call overwrites this, so the callback of an earlier request that was
     * never answered is lost.
     */
    private static PermissionCallback sCallback;
    private static PermissionResultListener sResultListener;

    /**
     * Only grows: every code asked through requestPermissions is added, and nothing in this class
     * removes one.
     */
    private static List<Integer> mRequestCodes;
    private static Map<Integer, String> sPendingPermissions;

    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults){
        // sCallback is cleared before the callback runs. A denial can start a new request through
        // the rationale dialog, which stores a fresh sCallback that must not be wiped afterwards.
        if (requestCode == REQUEST_CODE){
            // the callback answers one request; it holds its activity, so it is let go here
            PermissionCallback callback = sCallback;
            sCallback = null;
            // Only grantResults[0] is read, because each request asks for one permission. An empty
            // result, as when the request is interrupted, calls neither method.
            if (grantResults.length > 0){
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if (callback != null){
                        callback.onGranted();
                    } else {
                        Log.i(TAG, "onRequestPermissionsResult: 555");
                    }
                } else {

                    if (callback != null){
                        callback.onDenied();
                    } else {
                        Log.i(TAG, "onRequestPermissionsResult: 666");
                    }
                }
            }
        } else if (mRequestCodes != null && !mRequestCodes.isEmpty()){
            for (int i = 0, size = mRequestCodes.size(); i < size; i ++){
                // If the same code was added to mRequestCodes twice, the listener is told twice.
                if (requestCode == mRequestCodes.get(i) && grantResults.length > 0){
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        if (sResultListener != null){
                            sResultListener.onGranted(mRequestCodes.get(i));
                        }
                    } else {
                        if (sResultListener != null){
                            sResultListener.onDenied(mRequestCodes.get(i));
                        }
                    }
                }
            }
            // one request at a time: the map's next permission is asked once this one is answered
            if (mRequestCodes.contains(requestCode) && sPendingPermissions != null && !sPendingPermissions.isEmpty()){
                // Passing the remaining map makes requestPermissions ask its first entry and keep
                // the rest. With {1:A, 2:B, 3:C}, A is asked first; the result for 1 asks B and
                // leaves {3:C}; the result for 2 asks C and leaves an empty map; the result for 3
                // ends the chain.
                requestPermissions(activity, sPendingPermissions, sResultListener);
            }
        }
    }

    public static void requestPermission(Activity activity, String permission, PermissionCallback callback){
        // The callback is stored after the request is sent, which still works because the result
        // arrives later through the activity.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        sCallback = callback;
    }

    public static void requestPermissions(Activity activity, Map<Integer, String> map, PermissionResultListener resultListener){
        // With a null activity or a null or empty map, nothing is asked and the previous listener
        // stays. Entries are asked in the map's iteration order, which the LinkedHashMap copy
        // keeps for the rest of the chain.
        if (activity != null && map != null && !map.isEmpty()){
            Iterator<Map.Entry<Integer, String>> iterator = map.entrySet().iterator();
            if (mRequestCodes == null){
                mRequestCodes = new ArrayList<>();
            }
            if (iterator.hasNext()){
                Map.Entry<Integer, String> entry = iterator.next();
                Integer key = entry.getKey();
                mRequestCodes.add(key);
                sPendingPermissions = new LinkedHashMap<>(map);
                sPendingPermissions.remove(key);
                ActivityCompat.requestPermissions(activity, new String[]{entry.getValue()}, key);
            }

            sResultListener = resultListener;
        }
    }

    public static void requestPermissionWithRationale(final Activity activity, String hintMsg,
                                                      final String requestPermission,final PermissionCallback callback){
        // When any input is missing, the method returns without calling the callback.
        if (activity == null || TextUtils.isEmpty(requestPermission) || TextUtils.isEmpty(hintMsg) || callback == null){
            return;
        }

        // A true result means the user has denied before but can still be asked; confirming asks
        // again, and cancelling reports a denial. A false result means the system dialog can't be
        // shown again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,requestPermission)){
            DialogUtils.showDialog(activity, hintMsg, new DialogUtils.DialogListener() {
                @Override
                public void onConfirm() {
                    requestPermission(activity,requestPermission, callback);
                }

                @Override
                public void onCancel() {
                    callback.onDenied();
                }
            },"获取","取消",false);
        } else {
            //权限被拒绝，无法弹出系统权限提示框
            String msg = "";
            // Only the phone-state and call-phone permissions get the settings dialog. For any
            // other permission the message stays empty and the callback is told onDenied.
            if (requestPermission.equals(Manifest.permission.READ_PHONE_STATE)){
                msg = "您已禁止手机状态权限授权，请前往应用权限中勾选允许电话权限后再试";
            } else if (requestPermission.equals(Manifest.permission.CALL_PHONE)){
                msg = "您已禁止打电话，请先到手机应用中勾选允许权限后再试";
            }

            if (!TextUtils.isEmpty(msg)) {
                final String tip = msg;
                // On this path the callback is never called; confirming only opens the settings
                // page.
                DialogUtils.showExtendedDialog(activity, msg, new DialogUtils.DialogListener() {
                    @Override
                    public void onConfirm() {
                        openAppSettings(activity);
                    }

                    @Override
                    public void onCancel() {
                        // The tip matches only the phone-state message, so only that case re-runs
                        // the SDK's initSdkWithConfig when the user taps retry.
                        if (tip.contains("您已禁止手机状态")) {
                            OkGameSdk.getInstance().initSdkWithConfig(activity, OkGameSdk.initListener);
                        }
                    }
                }, "确定", "重试", false, false);
            } else {
                callback.onDenied();
            }
        }
    }

    //跳转APP详情权限设置页
    private static void openAppSettings(Activity context){
        try{
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is added, and the "package:<name>" URI opens this app's
            // detail page. A failure to start the page is only printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) { e.printStackTrace(); }
    }


    public static boolean isMarshmallowTarget(Activity activity){
        // Both the app's target and the device must be API 23 or higher. For example, an app
        // targeting 22 on a device running 29 gives false, so no runtime request is made.
        if (activity != null && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return true;
        }
        return false;
    }

    public static boolean isQTarget(Activity activity){
        // The same check as isMarshmallowTarget, with API 29 for both the target and the device.
        if (activity != null && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            return true;
        }
        return false;
    }

    public static boolean isAndroidQ(Activity activity){
        // Checks only the device version; the activity is tested only for null.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            return true;
        }
        return false;
    }

    public static boolean isAndroidQVersion(Activity activity){
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * 判断Activity是否有相应的权限
     */
    public static boolean hasPermission(Activity activity, String permission){
        if (activity != null && !TextUtils.isEmpty(permission)){
            // Any result other than PERMISSION_DENIED counts as held.
            return ContextCompat.checkSelfPermission(activity, permission) !=
                    PackageManager.PERMISSION_DENIED;
        }
        return false;
    }

    /**
     * 权限申请流程
     */
    public static void checkAndRequestPermission(final Activity activity, final String permission,
                                                 final String hintMsg, final PermissionCallback callback){
        // Returns without calling the callback when any input is missing or empty.
        if (activity == null || callback == null
                || TextUtils.isEmpty(permission) || TextUtils.isEmpty(hintMsg)){
            return;
        }

        // Grants at once when the app targets below API 23 or the permission is already held.
        // Otherwise the system asks, and a denial falls through to the rationale flow with the
        // same hintMsg.
        if (isMarshmallowTarget(activity)) {
            //6.0及以上才进行动态权限申请
            if (hasPermission(activity, permission)){
                //权限已被授予
                callback.onGranted();
            } else {
                //如果没有权限
                requestPermission(activity, permission, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        //权限已被授予
                        if (callback != null){
                            callback.onGranted();
                        }
                    }

                    @Override
                    public void onDenied() {
                        //拒绝权限
                        requestPermissionWithRationale(activity, hintMsg, permission, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                callback.onGranted();
                            }

                            @Override
                            public void onDenied() {
                                callback.onDenied();
                            }
                        });
                    }
                });
            }
        } else {
            //SDK版本低，无需动态申请权限（小于23）
            callback.onGranted();
        }
    }


    //申请权限回调接口
    public interface PermissionCallback{
        //权限申请被授予
        void onGranted();
        //权限申请被拒绝
        void onDenied();
    }

    //申请多个权限的回调监听回调接口
    public interface PermissionResultListener{
        //权限申请被授予
        void onGranted(int requestCode);
        //权限申请被拒绝
        void onDenied(int requestCode);
    }
}
