package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the TopOn (AnyThink) ad SDK's {@code ATBannerView}, not rebuilt here: the view a banner
 * shows in. loadAd() reports on the main looper when the network answers: loaded and shown when the
 * network fills the unit id (see ATSDK), failed otherwise. A click on the view is a click on the ad.
 */
public class ATBannerView extends FrameLayout {
    private String unitId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
        // a tap on the banner is a click on the ad
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBannerClicked(new ATAdInfo());
            }
        });
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Each call answers once, so onBannerAutoRefreshed and onBannerAutoRefreshFail are never
     * called in this stub, unlike the real banner, which reloads on a refresh interval.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ATSDK.hasFill(unitId)) {
                    listener.onBannerLoaded();
                    // The view shows right after it loads, even if it is not on screen; the real
                    // SDK reports a show only when the banner is actually displayed.
                    listener.onBannerShow(new ATAdInfo());
                } else {
                    listener.onBannerFailed(new AdError("4001", "Return Ad is empty. placement: " + unitId));
                }
            }
        }, ATSDK.loadDelay());
    }
}
