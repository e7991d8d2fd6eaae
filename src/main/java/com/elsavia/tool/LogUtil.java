/*
 * Thin wrapper over Log.d; while debug is off, a call costs only the flag check.
 */
package com.elsavia.tool;

import android.util.Log;

import com.elsavia.tagent.TagentConfig;

/**
 * The agent's debug log: writes only while {@link TagentConfig#DEBUG} is on.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (TagentConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
