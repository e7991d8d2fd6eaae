/*
 * Shows a share dialog built from server-supplied text and an image address, starts the chosen
 * target app with an explicit intent, and later reports a finished share back to the server.
 * startShare fetches the share info over HTTP and stores its shareId in the instance. Each target
 * is started with a request code from 16 to 20, and shareToPlatform takes those same codes to pick
 * a callback type and a display name for the log request. shareToPlatform does nothing until a
 * startShare response has set shareId. sharePublicPic separately downloads a promotional image and
 * saves it on the UI thread.
 */
package com.EldaLio.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.net.model.PicInfo;
import com.EldaLio.net.model.ShareInfo;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.common.IShareCallback;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.user.UserManager;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * <p>
 * //描述:分享工具
 */
public class ShareHelper {
    /**
     * 发送分享类型记录，组件返回数据判断是否成功分享
     */
    String shareId;
    /**
     * 分享回调
     */
    private IShareCallback shareCallback = null;
    /**
     * 弹出分享界面
     */
    public void startShare(final Activity activity, IShareCallback callback){
        // The callback is kept only from the first call that supplies one; later calls leave the
        // stored callback in place, even when they pass a different one.
        if (shareCallback == null && callback != null) {
            shareCallback = callback;
        }

        String uid = UserManager.getInstance().getUser().getUid();
        // Base request parameters are signed with a key made by joining two config parts; the
        // other two requests in this class sign their parameters the same way.
        String encodedParams = HttpUtils.signParams(AppContext.buildBaseParams(activity), GlobalConfig.PART_ONE+GlobalConfig.PART_TWO);
        //调用HTTP接口
        Subscription subscription = ApiClient.getInstance().getShare(encodedParams,uid,new CheckResultRequest<>(false, activity, new ResponseCallback<String>() {
            @Override
            public void onFailure(String message) {
                // A failed request only shows its message as a toast, so no dialog opens and
                // shareId keeps its previous value.
                ToastUtils.showToast(activity,message);
            }

            @Override
            public void onSuccess(String responseBody) {
                // An empty body stops here with no dialog and no shareId change; a body that
                // parses to null is handled the same way.
                if (!TextUtils.isEmpty(responseBody)) {
                    ShareInfo shareInfo = new Gson().fromJson(responseBody, ShareInfo.class);
                    if (shareInfo != null) {
                        // Kept in the field so a later shareToPlatform call knows a share was
                        // offered and can send this id with the log request.
                        shareId = shareInfo.getShareId();//发送分享类型记录，组件返回数据判断是否成功分享
                        final String shareText = shareInfo.getShareText();
                        final String shareImageUrl = shareInfo.getShareImageUrl();
                        // Every target receives builder.toString(), so all of them get exactly the
                        // server's share text.
                        final StringBuilder builder = new StringBuilder(shareText);

                        DialogUtils.showShareDialog(activity, new DialogUtils.ShareActionListener() {
                            // One intent is created per dialog and reused by every button handler;
                            // each handler sets the component, type or data it needs before
                            // starting it.
                            Intent intent = new Intent(Intent.ACTION_SEND);

                            @Override
                            public void shareToQq() {
                                // Each handler first checks that its target package is installed
                                // and shows a toast otherwise, so an explicit component is never
                                // started for an absent package.
                                if (isAppInstalled(activity, "com.tencent.mobileqq")) {
                                    ComponentName component = new ComponentName("com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity");
                                    intent.setComponent(component);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
                                    // Request code 16 is the value shareToPlatform maps back to
                                    // its first callback type; codes 17, 18 and 20 below, and 19
                                    // in shareImageToMoments, pair the same way with the other
                                    // targets.
                                    activity.startActivityForResult(intent, 16);
                                } else {
                                    ToastUtils.showToast(activity,"手机未安装QQ");
                                }
                            }

                            @Override
                            public void shareToQzone() {
                                if (isAppInstalled(activity, "com.qzone")) {
                                    ComponentName componentName = new ComponentName("com.qzone","com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                                    intent.setComponent(componentName);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
                                    activity.startActivityForResult(intent, 17);
                                } else {
                                    ToastUtils.showToast(activity,"手机未安装QQ空间");
                                }
                            }

                            @Override
                            public void shareToWeChat() {
                                if (isAppInstalled(activity, "com.tencent.mm")) {
                                    ComponentName componentName = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
                                    intent.setComponent(componentName);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
                                    activity.startActivityForResult(intent, 18);

                                } else {
                                    ToastUtils.showToast(activity,"手机未安装微信");
                                }
                            }

                            @Override
                            public void shareToMoments() {
                                if (isAppInstalled(activity, "com.tencent.mm")) {
                                    // This target takes an image, so the text and image URL go to
                                    // shareImageToMoments, which downloads the image and starts
                                    // the activity with code 19 itself.
                                    shareImageToMoments(activity, builder.toString(), shareImageUrl);
                                } else {
                                    ToastUtils.showToast(activity,"手机未安装微信");
                                }
                            }

                            @Override
                            public void shareToWeibo() {
                                if (isAppInstalled(activity, "com.sina.weibo")) {
                                    // This target is opened through a custom-scheme VIEW URI
                                    // instead of an explicit component. The text is URL-encoded
                                    // into the content parameter, so a space, for example, becomes
                                    // a plus sign.
                                    intent.setAction("android.intent.action.VIEW");
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("sinaweibo://sendweibo?content=" + URLEncoder.encode(builder.toString())));
                                    activity.startActivityForResult(intent, 20);
                                } else {
                                    ToastUtils.showToast(activity,"手机未安装新浪微博");
                                }
                            }
                        });
                    }
                }
            }
        }));

        CompositeSubscription subscription1 = new CompositeSubscription();
        subscription1.add(subscription);
    }

    /**
     * 分享图片到朋友圈
     */
    final void shareImageToMoments(final Activity activity, final String shareTitle,
                                         String shareImageUrl){
        // The download result arrives through this callback; a failure is ignored, so no activity
        // starts and no toast appears.
        ApiClient.getInstance().loadShareImage(activity, shareImageUrl, new ApiClient.ShareCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // insertImage stores the bitmap in the shared media store and returns its content
                // URI string, which is passed as EXTRA_STREAM. When the store does not take it
                // (null), nothing is shared, as when loading fails.
                String image = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null);
                if (image == null) {
                    return;
                }
                Uri uri = Uri.parse(image);
                Intent intent = new Intent(Intent.ACTION_SEND);
                ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(componentName);
                // The text is sent twice, under a custom key and under EXTRA_TEXT, alongside the
                // stored image URI; code 19 makes shareToPlatform report this as the Moments type.
                intent.putExtra("Kdescription", shareTitle);
                intent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*;text/plain");
                activity.startActivityForResult(intent, 19);
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }
    /**
     * 判断是否安装組件
     */
    public boolean isAppInstalled(Activity context, String packageName) {
        // Returns false for a null activity or an empty package name without querying the package
        // manager.
        if (context != null && !TextUtils.isEmpty(packageName)) {
            final PackageManager packageManager = context.getPackageManager();
            // Scans every installed package and compares names ignoring case. The result is true
            // on the first match, and false when the list is null or nothing matches.
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取宣传图片
     */
     public void sharePublicPic(final Activity activity){
        // Uses the same signed base parameters as startShare, but the request is built with true
        // as its first flag, unlike the other two requests here.
        String uid = UserManager.getInstance().getUser().getUid();
        String encodedParams = HttpUtils.signParams(AppContext.buildBaseParams(activity), GlobalConfig.PART_ONE+GlobalConfig.PART_TWO);
        Subscription subscription = ApiClient.getInstance().getPublicAccountCode(encodedParams,uid,new CheckResultRequest<>(true, activity, new ResponseCallback<String>() {
            @Override
            public void onFailure(String errorMessage) {
                LogUtils.logDebug("获取公众号图片码调用失败 = "+errorMessage);
                ToastUtils.showToast(activity,errorMessage);
            }

            @Override
            public void onSuccess(String responseBody) {
                if (!TextUtils.isEmpty(responseBody)) {
                    LogUtils.logDebug("获取公众号图片码调用成功 = "+responseBody);
                    PicInfo picInfo = new Gson().fromJson(responseBody, PicInfo.class);
                    // The picture code from the parsed body is passed straight to the image loader
                    // as the address to download.
                    final String publicPic = picInfo.getPicCode();
                    LogUtils.logDebug("publicPic  == "+publicPic);
                    ApiClient.getInstance().loadShareImage(activity, publicPic, new ApiClient.ShareCallback() {
                        @Override
                        public void onSuccess(final Bitmap bitmap) {
                            // Saving is posted to the UI thread, so it runs there whichever thread
                            // delivers the bitmap.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PatchUtil.saveScreenshot(activity,bitmap);
                                }
                            });
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            // A failed download shows its message as a toast, while a failed
                            // request for the picture code is logged as well as shown.
                            ToastUtils.showToast(activity,errorMsg);
                        }
                    });
                }
            }
        }));

        CompositeSubscription subscription1 = new CompositeSubscription();
        subscription1.add(subscription);
    }
     /**
      * 分享完成调用，参数为平台
      */
     public void shareToPlatform(final Activity activity, int platform){
        // shareName stays empty for any code outside 16 to 20; that skips both the callback and
        // the log request below.
        String shareName = "";
        // Without a shareId from an earlier startShare response, nothing is reported: no callback
        // and no log request.
        if (!TextUtils.isEmpty(shareId)) {
            switch (platform) {
                case 16:   {
                    // A missing callback only skips the notification; the display name is still
                    // set, so the share is still logged.
                    if (shareCallback != null) {
                        shareCallback.shared(IShareCallback.Type.QQ);
                    }
                    shareName = "QQ";
                    break;
                }
                case 17: {
                    if (shareCallback != null) {
                        shareCallback.shared(IShareCallback.Type.QQZone);
                    }
                    shareName = "QQ空间";
                    break;
                }
                case 18:{
                    if (shareCallback != null) {
                        shareCallback.shared(IShareCallback.Type.WeChat);
                    }
                    shareName = "微信好友";
                    break;
                }
                case 19: {
                    if (shareCallback != null) {
                        shareCallback.shared(IShareCallback.Type.Moments);
                    }
                    shareName = "微信朋友圈";
                    break;
                }
                case 20:{
                    if (shareCallback != null) {
                        shareCallback.shared(IShareCallback.Type.WeiBo);
                    }
                    shareName = "新浪微博";
                    break;
                }
            }
            // The log request carries the display name, the shareId and the uid. For example, code
            // 19 calls back with Moments, sets the fourth name and sends that name with the stored
            // id.
            if (!TextUtils.isEmpty(shareName)) {
                String uid = UserManager.getInstance().getUser().getUid();
                String encodedParams = HttpUtils.signParams(AppContext.buildShareParams(activity,
                        shareName,shareId,uid), GlobalConfig.PART_ONE + GlobalConfig.PART_TWO);

                // The request is built with false as its first flag, the same as startShare and
                // unlike sharePublicPic.
                Subscription subscription = ApiClient.getInstance().shareLog(encodedParams,uid,new CheckResultRequest<>(false, activity, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String errorMessage) {
                        // Both outcomes are only written to the debug log; the user sees no
                        // message either way.
                        LogUtils.logDebug("分享记录接口调用失败 = "+errorMessage);

                    }
                    @Override
                    public void onSuccess(String responseBody) {
                        LogUtils.logDebug("分享记录接口调用成功");
                    }
                }));
                // As in the other two requests, the subscription is added to a new local
                // composite.
                CompositeSubscription subscription1 = new CompositeSubscription();
                subscription1.add(subscription);
            }
        }
    }
}
