/*
 * Static helpers over Android system services: manifest meta-data lookup, active network state, an
 * 11-digit phone number check, screen height, ANDROID_ID and UTF-8 conversion. Most lookups return
 * "" or null instead of throwing. getScreenHeight and checkNotNull are the exceptions.
 * getMetaValue and getValue are aliases of getMetaData, and isValidPhone is an alias of
 * isPhoneNumber.
 */
package com.EldaLio.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * 设备与网络工具：清单 meta-data、网络状态、手机号校验、屏幕高度、设备 id 和字符串与字节的转换。
 */
public class NetworkUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Accepts 11 digits that start with 1 and have a second digit from 3 to 9. "13812345678"
     * matches. "12812345678" (second digit 2) and "1381234567" (10 digits) do not.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 读取清单 application 下的 meta-data，没有时返回 ""
     */
    public static String getMetaData(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                if (value != null) {
                    // Meta-data values may be stored as numbers or booleans, so String.valueOf
                    // turns them into text. For example, an integer value comes back as its
                    // decimal digits.
                    return String.valueOf(value);
                }
            }
        } catch (Exception e) {
            // Errors such as an unknown package name are printed, and "" is returned.
            e.printStackTrace();
        }
        return "";
    }

    public static String getMetaValue(Context context, String key) {
        return getMetaData(context, key);
    }

    public static String getValue(Context context, String key) {
        return getMetaData(context, key);
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型："WIFI"、"MOBILE"、"OTHER"，无网络时为 "NONE"，不会返回 null
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any other connected type, such as ethernet, falls through to "OTHER".
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        return "OTHER";
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            // A null context throws inside this try and yields null. So isConnected gives false
            // and getNetworkType gives "NONE" without any exception.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE_PATTERN.matcher(phone).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneNumber(phone);
    }

    public static int getScreenHeight(Context context) {
        // context must not be null. The value is the height in pixels from the current display
        // metrics.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 设备 id（ANDROID_ID），取不到时为 ""
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Throws NullPointerException without a message. Otherwise it returns the argument, so it can
     * be used inline.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static byte[] stringToBytes(String str) {
        // null maps to null here, while bytesToString maps null to "".
        return str == null ? null : str.getBytes(UTF_8);
    }

    public static String bytesToString(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, UTF_8);
    }
}
