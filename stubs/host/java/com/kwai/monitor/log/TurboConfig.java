package com.kwai.monitor.log;

import android.content.Context;

/**
 * Stand-in for Kuaishou Turbo's {@code com.kwai.monitor.log.TurboConfig} (an outside SDK, not rebuilt
 * here): what {@link TurboAgent#init} starts the SDK with, made by its builder.
 */
public class TurboConfig {
    Context context;
    String appId;
    String appName;
    String appChannel;
    boolean enableDebug;
    OAIDProxy oaidProxy;

    public static class TurboConfigBuilder {
        private final TurboConfig config = new TurboConfig();

        public static TurboConfigBuilder create(Context context) {
            TurboConfigBuilder builder = new TurboConfigBuilder();
            builder.config.context = context;
            return builder;
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        /**
         * Nothing in the stub TurboAgent reads enableDebug, so setting it changes nothing.
         */
        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            config.enableDebug = enableDebug;
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy oaidProxy) {
            config.oaidProxy = oaidProxy;
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
