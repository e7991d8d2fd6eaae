package com.zaldatra.sgkzTAND;

import android.content.Intent;
import android.os.Looper;

import com.EldaLio.api.UrlManager;
import com.EldaLio.server.SdkServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the hosts' part and no more. Starts the backend stand-in, points the SDK at it,
 * launches the game's MainActivity under Robolectric (Android's host), calls SdkHelper as Unity would,
 * and prints the screen that opened and every message Unity received. Run: mvn -B test -Dtest=GameStartExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartExample {

    @Test
    public void start() throws Exception {
        SdkServer server = new SdkServer();
        server.start();
        UrlManager.getInstance().setHosts(Collections.singletonList(server.host()));
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.proxyPort()));

        // the player allows what the game asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_SMS", "android.permission.CALL_PHONE");
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        SdkHelper.Init(game.get());
        SdkHelper.SdkInit();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Intent opened = shadowOf(game.get()).getNextStartedActivity();
        System.out.println("screen opened: " + (opened == null ? "none" : opened.getComponent().getClassName()));
        for (String[] m : UnityPlayer.getSentMessages()) {
            System.out.println("Unity received: " + m[0] + "." + m[1] + "(" + m[2] + ")");
        }
        server.shutdown();
    }
}
