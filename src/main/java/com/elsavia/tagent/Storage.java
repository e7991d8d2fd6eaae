/*
 * Keeps five strings in static fields, which Uploader reads directly, and in the agent's
 * preferences. init has to run before the setters, or the values they set live only in memory.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.content.SharedPreferences;

import com.elsavia.tool.PrefsHelper;

/**
 * What every upload carries about the app (see {@link ConfigData} for each value), kept in the agent's
 * preferences. The setters save; {@link #reload()} reads the saved values back before an upload.
 */
public class Storage {
    /**
     * Null until init; after that, saves and reloads go through the agent's preferences file.
     */
    private static SharedPreferences prefs;
    static String host = "";
    static String path = "";
    static String key = "";
    static String version = "";
    static String channel = "";

    public static synchronized void init(Context context) {
        prefs = PrefsHelper.getPrefs(context);
    }

    public static synchronized void setHost(String value) {
        host = save("host", value);
    }

    public static synchronized void setPath(String value) {
        path = save("path", value);
    }

    public static synchronized void setKey(String value) {
        key = save("key", value);
    }

    public static synchronized void setVersion(String value) {
        version = save("version", value);
    }

    public static synchronized void setChannel(String value) {
        channel = save("channel", value);
    }

    /**
     * Without init the fields stay as they are; after init, a name never saved reads as an empty
     * string.
     */
    public static synchronized void reload() {
        if (prefs == null) {
            return;
        }
        host = prefs.getString("host", "");
        path = prefs.getString("path", "");
        key = prefs.getString("key", "");
        version = prefs.getString("version", "");
        channel = prefs.getString("channel", "");
    }

    private static String save(String name, String value) {
        // A null value is kept and saved as an empty string, so a setter never stores null.
        if (value == null) {
            value = "";
        }
        if (prefs != null) {
            // apply writes to disk in the background; the field is updated at once either way.
            prefs.edit().putString(name, value).apply();
        }
        return value;
    }
}
