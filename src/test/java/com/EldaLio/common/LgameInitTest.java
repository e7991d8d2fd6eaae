/*
 * Drives game startup through SdkHelper and Lgame under Robolectric against the SdkServer from
 * GameHost, and checks what Unity receives, which dialogs appear and whether LoginActivity starts
 * next. Each test begins from FreshSdk.start. A test first changes server answers or device state,
 * such as the network or granted permissions, and only then launches the game, so the setup has to
 * come before the launch. defaults() sets every server field the tests change back after each
 * test, so the next test meets a successful Init and no notices. The helpers game() and launch()
 * build a MainActivity with both runtime permissions granted, and launch() also runs the SDK init
 * and idles.
 */
package com.EldaLio.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.server.SdkServer;
import com.EldaLio.utils.ResourceUtils;
import com.zaldatra.sgkzTAND.Constants;
import com.zaldatra.sgkzTAND.GameHost;
import com.zaldatra.sgkzTAND.MainActivity;
import com.zaldatra.sgkzTAND.SdkHelper;
import com.zaldatra.sgkzTAND.UnityFuncId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.zaldatra.sgkzTAND.GameHost.unity;
import static com.zaldatra.sgkzTAND.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1 (Lgame.init: network check, Basic/Init, its error and notices before the login screen),
 * job 2 (login before init) and the welcome overlay, as MainActivity calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class LgameInitTest {

    /**
     * The fake backend whose Init fields, login rule and real-name notice each test sets before
     * launching.
     */
    private final SdkServer server = GameHost.server();

    @Before
    public void fresh() throws Exception {
        FreshSdk.start();
    }

    @After
    public void defaults() {
        // serverErrorShowsMessageAndRetryInits also calls this partway through, so that its retry
        // meets a successful Init.
        server.setLoginRule("0", "", "", "0");
        server.setRealNameNotice(1, "");
        server.setInitField("Result", 0);
        server.setInitField("Message", "初始化成功");
        server.setInitField("Timeout", 0);
        server.setInitField("FallbackTimeout", 0);
    }

    @Test
    public void initSucceedsThenLoginOpens() {
        // A FallbackTimeout of 5 in the Init answer is expected to end up in
        // GlobalConfig.pollingInterval.
        server.setInitField("FallbackTimeout", 5);
        MainActivity game = GameHost.startGame();
        // A successful init reaches Unity as JSON with funcId 1 and status "1".
        assertEquals("{\"funcId\":1,\"status\":\"1\"}", unity(UnityFuncId.ON_INIT));
        assertTrue(GlobalConfig.initialized);
        assertEquals(5, GlobalConfig.pollingInterval);
        assertTrue(GameHost.next(game) instanceof LoginActivity);
    }

    @Test
    public void offlineShowsNetworkDialogAndRetryInits() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real active network is kept so it can be restored before the retry, and setting null
        // makes the device look offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity game = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("无法连接到网络，请检查网络设置", shadowOf(dialog).getMessage().toString());
        // While the network dialog is open, no init result is sent to Unity.
        assertNull(unity(UnityFuncId.ON_INIT));
        // The network comes back before the click, so the retried network check passes.
        shadowOf(cm).setActiveNetworkInfo(online);
        // On this dialog the negative button retries, while on the server-error dialog the
        // positive button does.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> unity(UnityFuncId.ON_INIT) != null);
        assertTrue(GameHost.next(game) instanceof LoginActivity);
    }

    @Test
    public void serverErrorShowsMessageAndRetryInits() {
        // Result 1 makes Init fail, and the dialog shows a fixed prefix followed by the server's
        // Message.
        server.setInitField("Result", 1);
        server.setInitField("Message", "服务器维护中");
        MainActivity game = launch();
        // The failing Init is answered later, so the test polls for the dialog instead of reading
        // it at once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败：服务器维护中", shadowOf(dialog).getMessage().toString());
        // The server is reset before the retry so the second Init succeeds.
        defaults();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> unity(UnityFuncId.ON_INIT) != null);
        assertTrue(GameHost.next(game) instanceof LoginActivity);
    }

    @Test
    public void refusedStorageStillInitsThroughTheGamesPermissionResults() {
        // Only READ_PHONE_STATE is granted, so SdkInit has to request WRITE_EXTERNAL_STORAGE
        // through the game activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        SdkHelper.Init(game);
        SdkHelper.SdkInit();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", asked.requestedPermissions[0]);
        // After the first denial, the test expects the SDK to ask again and not to report init
        // yet.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Compared by identity, because a new PermissionsRequest object means the permission was
        // requested a second time.
        waitFor(() -> shadowOf(game).getLastRequestedPermission() != asked);
        assertNull(unity(UnityFuncId.ON_INIT));
        // After the second denial, init goes ahead without storage and ON_INIT is sent.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> unity(UnityFuncId.ON_INIT) != null);
    }

    @Test
    public void updateNoticeShowsBeforeLogin() {
        // With "1" as the first rule field, the notice shows before login, and LoginActivity opens
        // only after the negative button closes it.
        server.setLoginRule("1", "发现新版本", "https://example.invalid/apk", "1");
        MainActivity game = GameHost.startGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getMessage().toString());
        // No activity is started while the notice is showing.
        assertNull(shadowOf(game).peekNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GameHost.idle();
        assertTrue(GameHost.next(game) instanceof LoginActivity);
    }

    @Test
    public void mandatoryUpdateNoticeKeepsLoginClosed() {
        // With "2", the notice has no visible negative button, and login stays closed even after
        // idling.
        server.setLoginRule("2", "请更新到最新版本", "https://example.invalid/apk", "1");
        MainActivity game = GameHost.startGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请更新到最新版本", shadowOf(dialog).getMessage().toString());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        GameHost.idle();
        assertNull(shadowOf(game).peekNextStartedActivity());
    }

    @Test
    public void realNameNoticeShowsBeforeLogin() {
        // Real-name notice status 0 with a text makes the SDK show its own notice dialog before
        // login.
        server.setRealNameNotice(0, "请实名后游戏");
        MainActivity game = GameHost.startGame();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        WindowManager.LayoutParams lp = notice.getWindow().getAttributes();
        // The margins are fractions of the screen, and the failure message prints both values.
        assertTrue(lp.horizontalMargin + " " + lp.verticalMargin, lp.horizontalMargin < 0.5f && lp.verticalMargin < 0.5f);
        assertNull(shadowOf(game).peekNextStartedActivity());
        // The confirm button is found by its resource name at runtime, and clicking it closes the
        // notice and lets login open.
        notice.findViewById(ResourceUtils.getIdResId(game, "l_dialog_notice_confirm")).performClick();
        assertFalse(notice.isShowing());
        assertTrue(GameHost.next(game) instanceof LoginActivity);
    }

    @Test
    public void loginBeforeInitRunsAfterInitSuccess() {
        // Login is called before Lgame.init, and the test expects it to wait rather than open
        // LoginActivity.
        MainActivity game = game();
        Lgame.login(game, new LoginListener() {
            public void loginSuccess(Object o) {
            }

            public void fail(String s) {
            }
        });
        assertNull(shadowOf(game).peekNextStartedActivity());
        // A single-slot array lets the anonymous listener hand the init result to waitFor.
        final String[] init = new String[1];
        Lgame.init(game, Constants.APP_ID, Constants.APP_SECRET, new InitListener() {
            public void initSuccess(String s) {
                init[0] = s;
            }

            public void fail(String s) {
            }
        });
        // Once init succeeds, the waiting login runs and LoginActivity is the next started
        // activity.
        waitFor(() -> init[0] != null);
        assertTrue(GameHost.next(game) instanceof LoginActivity);
    }

    @Test
    public void welcomeOverlayCoversGameForThreeSeconds() {
        MainActivity game = game();
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // This is the child count before the overlay, and the welcome view adds exactly one child
        // to the decor view.
        int views = decor.getChildCount();
        Lgame.setWelcome(true);
        SdkHelper.Init(game);
        SdkHelper.SdkInit();
        assertEquals(views + 1, decor.getChildCount());
        // Advancing the main looper by three seconds runs the delayed removal of the overlay,
        // bringing the count back down.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(views, decor.getChildCount());
    }

    /**
     * Builds the game with permissions granted, starts the SDK init the way MainActivity does, and
     * idles so pending dialogs or results appear before the test reads them.
     */
    private MainActivity launch() {
        MainActivity game = game();
        SdkHelper.Init(game);
        SdkHelper.SdkInit();
        GameHost.idle();
        return game;
    }

    /**
     * Grants both permissions the SDK checks, so no permission request interrupts init.
     */
    private static MainActivity game() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
