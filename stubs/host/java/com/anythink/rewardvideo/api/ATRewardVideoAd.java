package com.anythink.rewardvideo.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.network.toutiao.TTRewardedVideoSetting;

/**
 * Stand-in for the TopOn (AnyThink) ad SDK's {@code ATRewardVideoAd}, not rebuilt here: one rewarded video
 * placement. load() reports on the main looper when the network answers (ATSDK.setLoadDelay): loaded
 * when the network fills the unit id (see ATSDK), failed otherwise. show() plays the loaded ad: play
 * start, play end, reward and close, on the main looper.
 */
public class ATRewardVideoAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private ATRewardVideoListener listener;
    private boolean ready = false;

    public ATRewardVideoAd(Context context, String unitId) {
        this.unitId = unitId;
    }

    /**
     * The user id and custom data the network hands to the app's server with a reward; the stand-in
     * network has no such server, so it keeps nothing.
     */
    public void setUserData(String userId, String customData) {
    }

    /**
     * Settings for one mediated network; the stand-in network serves its own ads and needs none.
     */
    public void addSetting(int networkFirmId, TTRewardedVideoSetting setting) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ATSDK.hasFill(unitId)) {
                    ready = true;
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailed(new AdError("4001", "Return Ad is empty. placement: " + unitId));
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
                    listener.onRewardedVideoAdPlayFailed(new AdError("4003", "No ad is ready to show. placement: " + unitId), adInfo);
                    return;
                }
                // Play start, play end, reward and close all arrive in one main-looper task, and
                // the reward is always granted; the real SDK grants the reward only after the
                // video has played, and reports the close when the user closes the ad.
                listener.onRewardedVideoAdPlayStart(adInfo);
                listener.onRewardedVideoAdPlayEnd(adInfo);
                listener.onReward(adInfo);
                listener.onRewardedVideoAdClosed(adInfo);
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
