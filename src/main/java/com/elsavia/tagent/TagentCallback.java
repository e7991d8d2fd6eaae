/*
 * The two calls into the event agent: applyConfig once with its configuration, then recordEvent
 * for each event, keyed by its category.
 */
package com.elsavia.tagent;

import android.content.Context;

import java.util.HashMap;

/**
 * What the SDK hands the agent: its configuration once, then each event.
 */
public interface TagentCallback {
    void applyConfig(Context context, ConfigData config);

    /**
     * @param key the event's category
     * @param map the event's fields, the action among them
     */
    void recordEvent(String key, HashMap<String, String> map);
}
