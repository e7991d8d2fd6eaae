/*
 * Single entry point for playing ads: a lazily created singleton that holds one AdsBase back end,
 * built as TopOnAds on the first initAd call and kept afterwards. playAd and isReadyAtPlacementId
 * forward to that back end, so initAd must run first; before it, playAd only shows a toast and the
 * readiness check returns false. Each public call needs a non-null Activity and throws
 * RuntimeException without one.
 */
package com.EldaLio.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.EldaLio.ads.callback.IOnAdListener;
import com.EldaLio.ads.topon.AdsUtil;
import com.EldaLio.ads.topon.TopOnAds;

public class OkAds {
    private AdsBase adsBase = null;
    private static OkAds mInstance = null;

    public static OkAds getInstance() {
        if (mInstance == null) {
            synchronized (OkAds.class) {
                if (mInstance == null) {
                    mInstance = new OkAds();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only the first call builds the back end; later calls keep it and ignore their new activity
     * and listener.
     */
    public void initAd(Activity activity, IOnAdListener adListener) {
        if (activity == null) {
            throw new RuntimeException("广告初始化传入的Activity不能为空");
        }
        if (adsBase == null) {
            adsBase = new TopOnAds(activity, adListener);
        }
    }

    public void playAd(Activity activity, String placementId, IOnAdListener.Ad_Type ad_type) {
        if (activity == null) {
            throw new RuntimeException("playAd传入的Activity不能为空");
        }
        if (ad_type == null) {
            Toast.makeText(activity, "请传入广告的类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.adsBase == null) {
            Toast.makeText(activity, "还未调用广告初始化，请检查代码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The report is sent with type 1 right after the show call returns, whatever the show
        // does; placementId is passed on unchecked, null included, and any other ad type does
        // nothing.
        switch (ad_type) {
            case Ad_Type_Banner:
                this.adsBase.showBanner(activity, placementId);
                AdsUtil.reportBannerLog(placementId, 1, "点击播放Banner广告");
                break;
            case Ad_Type_Insert:
                this.adsBase.showInsert(activity, placementId);
                AdsUtil.reportInsertLog(placementId, 1, "点击播放插屏广告");
                break;
            case Ad_Type_Inspire:
                this.adsBase.showInspire(activity, placementId);
                AdsUtil.reportInspireLog(placementId, 1, "点击播放激励广告");
                break;
            default:
                return;
        }
    }

    public boolean isReadyAtPlacementId(Activity activity, String placementId) {
        if (activity == null) {
            throw new RuntimeException("playAd传入的Activity不能为空");
        }
        // A null or empty id and a back end not yet built both give false without asking the back
        // end.
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        AdsBase adsBase = this.adsBase;
        if (adsBase == null) {
            return false;
        }
        return adsBase.isReady(activity, placementId);
    }
}
