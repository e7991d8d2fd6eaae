/*
 * Static logging wrappers around android.util.Log that use the fixed tag "LLog" or a
 * caller-supplied tag. Every method is gated by the compile-time constant DEBUG, and while it is
 * false each call returns without logging.
 */
package com.EldaLio.utils;

import android.util.Log;

/**
 * 打印log工具类
 */

public final class LogUtils {

    public static final String TAG = "LLog";

    /**
     * 是否打印log，上线前设置为false
     */
    private static final boolean DEBUG = false;

    //i表示信息输出
    public static void logInfo(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    /**
     * toString is called only inside the DEBUG check, so a null msg does no harm while DEBUG is
     * false, but would throw once it is true.
     */
    public static void logInfo(Object msg) {
        if (DEBUG) {
            Log.i(TAG, msg.toString());
        }
    }

    //d表示调试
    public static void logDebug(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void logDebug(Object msg) {
        if (DEBUG) {
            Log.d(TAG, msg.toString());
        }
    }

    //w表示警告
    public static void logWarning(String msg) {

        if (DEBUG) {
            Log.w(TAG, msg);
        }
    }

    public static void logWarning(Object msg) {
        if (DEBUG) {
            Log.w(TAG, msg.toString());
        }
    }

    //e表示错误信息
    public static void logError(Object msg) {

        if (DEBUG) {
            Log.e(TAG, msg.toString());
        }
    }

    public static void logError(String msg) {

        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Prints the stack trace to standard error rather than through Log, and only when DEBUG is
     * true.
     */
    public static void logError(Exception e) {

        if (DEBUG) {
            e.printStackTrace();
        }
    }

    // 自定义tag
    public static void logInfo(String tag, String msg) {

        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {

        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void logWarning(String tag, String msg) {

        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {

        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    /**
     * 私有构造,防止被实例化
     */
    private LogUtils() {
        // The constructor throws, so even a reflective instantiation fails; use only the static
        // methods.
        throw new UnsupportedOperationException("cannot be instantiated");
    }
}
