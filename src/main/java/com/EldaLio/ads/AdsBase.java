/*
 * Declares what an ad back end must provide for OkAds: a readiness check, a preload and three show
 * methods, each taking an Activity and a placement id.
 */
package com.EldaLio.ads;

import android.app.Activity;

public abstract class AdsBase {
    public abstract boolean isReady(Activity activity, String placementId);

    public abstract void preload(Activity activity, String placementId);

    public abstract void showBanner(Activity activity, String placementId);

    public abstract void showInsert(Activity activity, String placementId);

    public abstract void showInspire(Activity activity, String placementId);
}
