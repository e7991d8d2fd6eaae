/*
 * Static helpers the agent uses when stamping and uploading events; the two that ask the system
 * catch every failure and fall back to false or an empty string.
 */
package com.elsavia.tagent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Helpers of the agent: time stamps, network and device id.
 */
public class TagentUtils {

    /**
     * The time an event line is stamped with, in milliseconds since the epoch.
     */
    public static String currentTime() {
        // Wall-clock time, so it jumps if the device clock is changed.
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Whether a network is connected for the upload.
     */
    public static boolean prepareNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // With no active network the info is null, so the result is false.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The phone's device id, or "" without the phone-state permission (always so from Android 10).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String deviceId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null id becomes an empty string, which the upload puts into its did field.
            String id = manager.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
