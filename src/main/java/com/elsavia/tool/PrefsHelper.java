/*
 * Gives every caller the same private preferences file under one fixed name, so Storage's saves
 * and reloads always use the same file.
 */
package com.elsavia.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The agent's own preferences file.
 */
public class PrefsHelper {
    private static final String PREFS_NAME = "elsavia_tagent";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
