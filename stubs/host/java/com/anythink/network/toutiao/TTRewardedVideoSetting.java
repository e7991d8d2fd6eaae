package com.anythink.network.toutiao;

/**
 * Stand-in for the TopOn (AnyThink) Toutiao adapter's {@code TTRewardedVideoSetting}, not rebuilt here:
 * settings for rewarded videos served through Toutiao.
 */
public class TTRewardedVideoSetting {
    private boolean requirePermission;

    public void setRequirePermission(boolean requirePermission) {
        this.requirePermission = requirePermission;
    }
}
