/*
 * Returns the ANDROID_ID through NetworkUtils using the application context, or "" when either is
 * unavailable.
 */
package com.EldaLio.utils;

import com.EldaLio.common.LApplication;

/**
 * 读取本机的硬件 id；为空时登录页隐藏快速登录。
 */
public class DeviceUtils {

    public String getDeviceId() {
        return NetworkUtils.getDeviceId(LApplication.getAppContext());
    }
}
