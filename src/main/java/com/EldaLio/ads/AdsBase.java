package com.EldaLio.ads;

import android.app.Activity;

/**
 * Contract for an ad backend. Each method takes the hosting Activity and a placement id.
 */
public abstract class AdsBase {
    public abstract boolean isReady(Activity activity, String str);

    public abstract void preload(Activity activity, String str);

    public abstract void showBanner(Activity activity, String str);

    public abstract void showInsert(Activity activity, String str);

    public abstract void showInspire(Activity activity, String str);
}
