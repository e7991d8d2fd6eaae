package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the TopOn (AnyThink) ad SDK's {@code ATSDK}, not rebuilt here. It plays an ad network with
 * fill: the placements (unit ids) an app has on the network are set up with {@link #addPlacements}, as on
 * the network's dashboard; {@link #init} with that app's id and key makes them serve ads, and every other
 * unit id fails to load.
 */
public class ATSDK {
    private static final String TAG = "ATSDK";
    private static final Map<String, Set<String>> dashboard = new HashMap<>();
    private static final Set<String> servedUnits = new HashSet<>();
    private static boolean networkLogDebug = false;
    private static long loadDelayMillis = 0;

    public static synchronized void init(Context context, String appId, String appKey) {
        servedUnits.clear();
        Set<String> units = dashboard.get(appId + "/" + appKey);
        if (units != null) {
            servedUnits.addAll(units);
        }
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    /**
     * Stand-in only: gives the app with this id and key these placements on the network.
     */
    public static synchronized void addPlacements(String appId, String appKey, String... unitIds) {
        Set<String> units = dashboard.get(appId + "/" + appKey);
        if (units == null) {
            units = new HashSet<>();
            dashboard.put(appId + "/" + appKey, units);
        }
        units.addAll(Arrays.asList(unitIds));
    }

    /**
     * Stand-in only: how long the network takes to answer a load (0: at once), as a slow network does.
     */
    public static synchronized void setLoadDelay(long millis) {
        loadDelayMillis = millis;
    }

    /**
     * Stand-in only, for the ad classes: when the network answers a load, in milliseconds from the load.
     */
    public static synchronized long loadDelay() {
        return loadDelayMillis;
    }

    /**
     * Stand-in only, for the ad classes: whether the network fills a load for this unit id.
     */
    public static synchronized boolean hasFill(String unitId) {
        boolean fill = servedUnits.contains(unitId);
        if (networkLogDebug) {
            Log.i(TAG, "load " + unitId + ", fill: " + fill);
        }
        return fill;
    }
}
