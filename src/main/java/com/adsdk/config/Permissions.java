/*
 * Holds the broadcast permission string, nested under Broadcast.
 */
package com.adsdk.config;

/**
 * 应用程序权限配置
 */
public final class Permissions {
    public static final class Broadcast {
        public static final String BROADCAST_ACTION = "com.ceshi.ad.demo.permission.KW_SDK_BROADCAST";
    }
}
