package com.bytedance.applog;

/**
 * Stand-in for Toutiao AppLog's {@code com.bytedance.applog.InitConfig} (an outside SDK, not rebuilt
 * here): the app id and channel AppLog is started with, and the options the app sets.
 */
public class InitConfig {
    final String aid;
    final String channel;
    /**
     * Nothing in the stub AppLog reads uriConfig or enablePlay, so neither option has any effect
     * here, unlike the real SDK.
     */
    int uriConfig;
    boolean enablePlay;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }
}
