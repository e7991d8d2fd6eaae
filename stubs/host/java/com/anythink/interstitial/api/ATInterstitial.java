package com.anythink.interstitial.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the TopOn (AnyThink) ad SDK's {@code ATInterstitial}, not rebuilt here: one interstitial
 * placement. load() reports on the main looper when the network answers (ATSDK.setLoadDelay): loaded
 * when the network fills the unit id (see ATSDK), failed otherwise. show() plays the loaded ad: show,
 * video start, video end and close, on the main looper.
 */
public class ATInterstitial {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private ATInterstitialListener listener;
    private boolean ready = false;

    public ATInterstitial(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ATSDK.hasFill(unitId)) {
                    ready = true;
                    listener.onInterstitialAdLoaded();
                } else {
                    listener.onInterstitialAdLoadFail(new AdError("4001", "Return Ad is empty. placement: " + unitId));
                }
            }
        }, ATSDK.loadDelay());
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show() {
        final boolean played = ready;
        ready = false;
        final ATAdInfo adInfo = new ATAdInfo();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!played) {
                    listener.onInterstitialAdVideoError(new AdError("4003", "No ad is ready to show. placement: " + unitId));
                    return;
                }
                // All four events arrive in one main-looper task, with no ad screen and no wait
                // for the user, and a click is never reported; the real SDK opens the ad and
                // reports the close only when the user closes it.
                listener.onInterstitialAdShow(adInfo);
                listener.onInterstitialAdVideoStart(adInfo);
                listener.onInterstitialAdVideoEnd(adInfo);
                listener.onInterstitialAdClose(adInfo);
            }
        });
    }

    /**
     * Drops the loaded ad; events not yet reported are dropped too.
     */
    public void onDestory() {
        ready = false;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
