/*
 * Resets the static SDK state between Robolectric tests: it nulls OkGameSdk's private static
 * instance through reflection, clears GlobalConfig.initialized and empties Unity's recorded
 * messages.
 */
package com.EldaLio.common;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.sdk.OkGameSdk;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

/** A test's start as the game's process starts: no SDK instance yet (no listeners, dialogs or login of an earlier test), not initialised, Unity told nothing. */
public class FreshSdk {

    public static void start() throws Exception {
        Field sdk = OkGameSdk.class.getDeclaredField("instance");
        sdk.setAccessible(true);
        // The receiver is null because the field is static.
        sdk.set(null, null);
        GlobalConfig.initialized = false;
        UnityPlayer.clearSentMessages();
    }
}
