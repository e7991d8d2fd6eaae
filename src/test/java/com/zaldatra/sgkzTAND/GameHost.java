/*
 * Shared test harness for the game's Robolectric tests. server() starts one local SDK server per
 * JVM and routes the SDK's hosts and HTTPS proxy to it. startGame and loginNewUser bring the game
 * to ON_INIT or ON_LOGIN the way Android and Unity would. next, view and click then act on screens
 * by resource id name. idle and waitFor alternate running the main looper with short real sleeps,
 * so network threads can post back. Unity messages are read from UnityPlayer's record, with the
 * newest one per funcId winning.
 */
package com.zaldatra.sgkzTAND;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.EldaLio.api.UrlManager;
import com.EldaLio.server.SdkServer;
import com.EldaLio.utils.ResourceUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hosts' part for tests: the backend stand-in the SDK is pointed at, the game started as Android and
 * Unity start it, and a player's hands (open the screen an activity started, find a view by the name the
 * code uses, click, wait while the main looper and the network run).
 */
public class GameHost {
    /**
     * Static and never reset, so every test in the JVM shares one server and its received lists
     * keep growing.
     */
    private static SdkServer server;

    /** The backend stand-in, started once per test JVM, with the SDK pointed at it. */
    public static SdkServer server() {
        if (server == null) {
            try {
                server = new SdkServer();
                server.start();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Runs only on the first call. The SDK's host list and the JVM's https proxy settings
            // both point at this server, so SDK requests reach it.
            UrlManager.getInstance().setHosts(Collections.singletonList(server.host()));
            System.setProperty("https.proxyHost", "localhost");
            System.setProperty("https.proxyPort", String.valueOf(server.proxyPort()));
        }
        return server;
    }

    /** Launches MainActivity, grants what it asks for, and calls SdkHelper.Init/SdkInit as Unity does, until ON_INIT. */
    public static MainActivity startGame() {
        server();
        // Clears earlier messages, so the ON_INIT wait below cannot be met by a message from a
        // previous start.
        UnityPlayer.clearSentMessages();
        // Granted before the activity is built, so its permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_SMS", "android.permission.CALL_PHONE");
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        SdkHelper.Init(game);
        SdkHelper.SdkInit();
        waitFor(() -> unity(UnityFuncId.ON_INIT) != null);
        return game;
    }

    /** Starts the game and registers a new account on the login screens, until Unity gets ON_LOGIN. */
    public static MainActivity loginNewUser() {
        MainActivity game = startGame();
        Activity login = next(game);
        click(login, "k_frg_login_first_account_login");
        Activity account = next(login);
        click(account, "k_frg_login_account_pwd_register");
        click(account, "k_account_register_now");
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        return game;
    }

    /** Builds and shows the activity that {@code from} started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity consumes the intent. Calling next twice on the same activity
        // therefore needs two started activities.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T started = Robolectric.buildActivity(type, intent).setup().get();
            // Lets the new screen's posted work and first requests run before it is handed back.
            idle();
            return started;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The view the code looks up under {@code idName}. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity activity, String idName) {
        View v = activity.findViewById(ResourceUtils.getIdResId(activity, idName));
        assertTrue("no view " + idName, v != null);
        return (V) v;
    }

    public static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
        idle();
    }

    /** Runs the main looper for a moment while background work goes on. */
    public static void idle() {
        // Five rounds of idle plus a 20 ms sleep take about 100 ms. Between rounds, background
        // threads can post results for the next round to run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    /** Runs the main looper until the condition holds (requests are debounced by a second), or fails after 30 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, and the assert inside the loop fails the test once 30 s
        // have passed without the condition holding.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(50);
        }
        // A final idle runs whatever work was queued by the event that made the condition true.
        idle();
    }

    /** The last message Unity received with this UnityFuncId, or null. */
    public static String unity(int funcId) {
        String last = null;
        for (String m : unityMessages()) {
            // The trailing comma or closing brace stops prefix matches. For funcId 1,
            // "{\"funcId\":10,..." starts with "{\"funcId\":1" but not with "{\"funcId\":1,", so
            // it is skipped.
            if (m.startsWith("{\"funcId\":" + funcId + ",") || m.equals("{\"funcId\":" + funcId + "}")) {
                last = m;
            }
        }
        return last;
    }

    /** The last message Unity received with this UnityFuncId, parsed; fails when there is none. */
    public static JSONObject msg(int funcId) throws Exception {
        String m = unity(funcId);
        assertNotNull("Unity got no " + funcId + " in " + unityMessages(), m);
        return new JSONObject(m);
    }

    /** Every message Unity received, oldest first. */
    public static List<String> unityMessages() {
        List<String> all = new ArrayList<>();
        for (String[] m : UnityPlayer.getSentMessages()) {
            // Index 2 is the message body. GameStartExample prints index 0 and index 1 as the
            // receiving object and method.
            all.add(m[2]);
        }
        return all;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
