package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the MSA OAID SDK's {@code com.bun.miitmdid.core.JLibrary} (an outside SDK, not rebuilt
 * here): the library entry an app calls from attachBaseContext. The call is kept with the SDK's others
 * in {@link MdidSdkHelper#getCalls()}.
 */
public class JLibrary {
    public static void InitEntry(Context context) {
        MdidSdkHelper.record("InitEntry");
    }
}
