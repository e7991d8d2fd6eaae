/*
 * Exercises the logged-in session: the login result, forced real name, logout, exit, role reports,
 * the small getters and lifecycle forwarding. Each test starts from FreshSdk.start and usually
 * logs a new player in through GameHost. It then drives Lgame, SdkHelper or MainActivity and
 * checks Unity messages, GlobalConfig, server requests, dialogs and the AppLog, GDTAction and
 * TurboAgent call logs. defaults() stops and destroys the activity the SDK holds, if any, and then
 * resets the login and init fields the tests change. The helpers feed a login result straight to
 * the SDK, walk the register screens, check the real-name page intent, find the float ball window
 * and send accelerometer readings.
 */
package com.EldaLio.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.EldaLio.api.model.LoginInfo;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.login.SwitchAccountActivity;
import com.EldaLio.module.point.FloatBallView;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.server.SdkServer;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.orderdb.OrderDbManager;
import com.EldaLio.utils.orderdb.OrderInfo;
import com.bytedance.applog.AppLog;
import com.google.gson.Gson;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.zaldatra.sgkzTAND.GameHost;
import com.zaldatra.sgkzTAND.MainActivity;
import com.zaldatra.sgkzTAND.SdkHelper;
import com.zaldatra.sgkzTAND.UnityFuncId;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.zaldatra.sgkzTAND.GameHost.click;
import static com.zaldatra.sgkzTAND.GameHost.idle;
import static com.zaldatra.sgkzTAND.GameHost.next;
import static com.zaldatra.sgkzTAND.GameHost.msg;
import static com.zaldatra.sgkzTAND.GameHost.unity;
import static com.zaldatra.sgkzTAND.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3 to 9 of the SDK core, with a player logged in through the login screens: the login result,
 * forced real name, logout, exit, role reports, the real-name API, the small getters and the
 * lifecycle forwarding, as MainActivity and Unity call them.
 */
@RunWith(RobolectricTestRunner.class)
public class LgameSessionTest {

    private final SdkServer server = GameHost.server();

    @Before
    public void fresh() throws Exception {
        FreshSdk.start();
    }

    @After
    public void defaults() {
        // The lifecycle test shows that onDestroy removes the sensor listener and the float ball,
        // and ending the held activity here keeps them from carrying into the next test.
        Activity game = OkGameSdk.getInstance().activity;
        if (game != null) {
            Lgame.onStop(game);
            Lgame.onDestroy(game);
        }
        // IDCardKey 1 and OnlineLimitSwitch "0" are what the unforced tests expect, while the
        // forced real-name tests set 0 and "1".
        server.setLoginField("IDCardKey", 1);
        server.setLoginField("OnlineLimitSwitch", "0");
        server.setInitField("Timeout", 0);
        server.setInitField("ReportSwitch", false);
    }

    @Test
    public void loginResultReachesGameWithUserState() throws Exception {
        MainActivity game = GameHost.loginNewUser();
        // The ON_LOGIN payload as JSON, whose userCode, userName and token must match the SDK's
        // own state.
        JSONObject login = msg(UnityFuncId.ON_LOGIN);
        String uid = login.getString("userCode");
        assertEquals(GlobalConfig.userCode, uid);
        assertEquals(GlobalConfig.userName, login.getString("userName"));
        assertFalse(login.getString("token").isEmpty());
        assertTrue(GlobalConfig.isLogin);
        assertTrue(Lgame.getLoginState());
        // The same uid must also be stored by UserManager, read back here.
        assertEquals(uid, UserManager.getInstance().readUser().getUid());
        // A logged-in player gets the float ball window.
        assertTrue(floatBall(game));
    }

    @Test
    public void loginResultChecksPendingOrders() {
        GameHost.loginNewUser();
        // The pending order is stored after the first login, and the relogin below delivers a
        // second login result, which should be what checks it.
        OrderDbManager.getInstance(RuntimeEnvironment.getApplication())
                .insertOrderInfo(new OrderInfo("P-old", GlobalConfig.userCode, "2020-01-01", GlobalConfig.encryptToken));
        relogin("");

        // The order check is delayed, so each poll advances the main looper by 30 seconds until a
        // Pay/CheckOrder request reaches the server.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            return !server.received("Pay/CheckOrder").isEmpty();
        });
        // The request carries the stored order number as BillNo.
        assertEquals("P-old", server.received("Pay/CheckOrder").get(0).get("BillNo"));
    }

    @Test
    public void forcedRealNameAsksBeforeLoginAndRealNameApiAnswers() throws Exception {
        // IDCardKey 0 forces real name, and OnlineLimitSwitch "1" makes the dialog use the hourly
        // text and offer a negative button that continues the login.
        server.setLoginField("IDCardKey", 0);
        server.setLoginField("OnlineLimitSwitch", "1");
        MainActivity game = GameHost.startGame();
        final String[] notReal = new String[1];
        // Registered before login, this callback is expected to get the new user's code as not
        // real-named once login completes.
        Lgame.isReal(game, new IRealNameCallback() {
            public void notRealName(String uid) {
                notReal[0] = uid;
            }

            public void realName(String uid, int state) {
            }
        });
        register(game);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(GlobalConfig.minorNoticeWithHourText, shadowOf(dialog).getMessage().toString());
        assertNull(unity(UnityFuncId.ON_LOGIN));
        // Choosing to play on is what finally sends ON_LOGIN.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        assertEquals(GlobalConfig.userCode, notReal[0]);
        // With a message, an AlertDialog comes first, and its positive button opens the real-name
        // page.
        Lgame.showRealNamePage(game, "请先实名", new IRealNameCallbackAdapter() {
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertRealNamePage(game);
        // With an empty message, no dialog is shown and the page opens straight away.
        Lgame.showRealNamePage(game, "", new IRealNameCallbackAdapter() {
        });
        assertRealNamePage(game);
    }

    @Test
    public void forcedRealNameWithoutTrialOnlyOpensRealNamePage() {
        // Without OnlineLimitSwitch, the dialog shows minorNoticeText, and its positive button
        // only opens the real-name page, so ON_LOGIN is not sent.
        server.setLoginField("IDCardKey", 0);
        MainActivity game = GameHost.startGame();
        register(game);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(GlobalConfig.minorNoticeText, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertRealNamePage(game);
        assertNull(unity(UnityFuncId.ON_LOGIN));
    }

    @Test
    public void realNamePageAnswersAtOnceWhenNotForced() {
        MainActivity game = GameHost.loginNewUser();
        final List<Integer> states = new ArrayList<>();
        // When real name is not forced, the callback answers during the call with state 0, and no
        // page is started.
        Lgame.showRealNamePage(game, "请先实名", new IRealNameCallbackAdapter() {
            public void realName(String uid, int state) {
                states.add(state);
            }
        });
        assertEquals("[0]", states.toString());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void logoutClearsUserAndOpensSwitchAccount() {
        MainActivity game = GameHost.loginNewUser();
        // After the game logs out and the looper idles, the login flags are cleared in
        // GlobalConfig, UserManager and Lgame, and the switch-account screen opens.
        SdkHelper.SdkLogout();
        idle();
        assertFalse(GlobalConfig.isLogin);
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(Lgame.getLoginState());
        assertTrue(next(game) instanceof SwitchAccountActivity);
    }

    @Test
    public void exitDialogReportsThePlayersChoice() {
        MainActivity game = GameHost.startGame();
        final List<String> results = new ArrayList<>();
        ExitListener listener = new ExitListener() {
            public void ExitSuccess(String s) {
                results.add(s);
            }

            public void fail(String s) {
                results.add(s);
            }
        };
        // The first exit dialog is cancelled, so the listener gets "fail" and the dialog closes,
        // while the second one is confirmed and "exit" arrives.
        Lgame.exit(game, listener);
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(ResourceUtils.getIdResId(game, "dialog_cancel")).performClick();
        assertFalse(exit.isShowing());
        Lgame.exit(game, listener);
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getIdResId(game, "dialog_exit")).performClick();
        assertEquals("[fail, exit]", results.toString());
        // Confirming exit also clears the AppLog user id.
        assertTrue(AppLog.getCalls().contains("setUserUniqueID null"));
    }

    @Test
    public void extraDataIsCheckedThenReportedAndOnlineRoleSavedOncePerRole() {
        // A nonzero Timeout and a true ReportSwitch turn on role reporting for this test, and
        // defaults() turns them back off.
        server.setInitField("Timeout", 5);
        server.setInitField("ReportSwitch", true);
        MainActivity game = GameHost.loginNewUser();
        // For an empty role name, the alert names the missing RoleName but not RoleId.
        game.createRole("");
        String missing = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(missing, missing.contains("请传入角色名(RoleName)") && !missing.contains("RoleId"));
        // The first role entered is saved in okgame_online_role, a second role leaves it
        // unchanged, and after roleOut the next role replaces it.
        game.enterGame("勇者");
        SharedPreferences role = game.getSharedPreferences("okgame_online_role", Context.MODE_PRIVATE);
        assertEquals("勇者", role.getString("roleName", ""));
        game.enterGame("法师");
        assertEquals("勇者", role.getString("roleName", ""));
        Lgame.roleOut();
        game.enterGame("法师");
        assertEquals("法师", role.getString("roleName", ""));
        // Level-up reaches AppLog as update_level with the level as a number, and waitFor is used
        // because it is not logged during the call.
        game.levelUp("法师", "5");
        waitFor(() -> AppLog.getCalls().contains("onEventV3 update_level {\"level\":5}"));
    }

    @Test
    public void gettersAnswerTheGame() {
        MainActivity game = GameHost.loginNewUser();
        final Boolean[] bound = new Boolean[1];
        // The callback runs during the call, and without mobile fields in the login answer the
        // phone counts as unbound.
        Lgame.isBindPhone(game, "", b -> bound[0] = b);
        assertEquals(Boolean.FALSE, bound[0]);
        // After a relogin whose answer has Mobile 0 and a MobileNum, the same check reports bound.
        relogin("\"Mobile\":0,\"MobileNum\":\"13900000000\",");
        Lgame.isBindPhone(game, "", b -> bound[0] = b);
        assertEquals(Boolean.TRUE, bound[0]);
        assertEquals("YOUR_AGENT", Lgame.getAgent(game));
        assertEquals("6.2", Lgame.getVersion());
        // An empty name returns an empty string and shows a toast asking for the parameter name.
        assertEquals("", Lgame.getFuseAgent(game, ""));
        assertEquals("请传入要获取的参数名", ShadowToast.getTextOfLatestToast());
        assertTrue(GlobalConfig.hideSwitchAccount);
        Lgame.addQGroup(game, "");
        assertEquals("未传入QQ群组Key，请联系技术", ShadowToast.getTextOfLatestToast());
        // The key ends up URL-encoded as k=KEY1 at the end of the started intent's data.
        Lgame.addQGroup(game, "KEY1");
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().endsWith("k%3DKEY1"));
        // With checkActivities on, Robolectric fails to start an intent nothing resolves, so with
        // no QQ app the SDK shows its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Lgame.addQGroup(game, "KEY1");
        assertEquals("您的手机未安装手Q或安装的版本不支持，请检查后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lifecycleForwardsToTheSdk() throws Exception {
        MainActivity game = GameHost.loginNewUser();
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        // Login registered the shake listener with the sensor manager.
        assertTrue(shadowOf(sensors).getListeners().get(0) instanceof ShakeSensorEventListener);
        // The fake call logs are cleared so only calls from the lifecycle steps below are
        // compared.
        GDTAction.clearCalls();
        TurboAgent.clearCalls();
        Lgame.onResume(game);
        assertEquals("[logAction START_APP]", GDTAction.getCalls().toString());
        // The float ball is turned off, then two readings of 0 and 200 on each axis, 150 ms apart,
        // count as a shake and turn it back on.
        GlobalConfig.floatBallEnabled = false;
        shake(sensors, 0);
        shake(sensors, 200);
        assertTrue(GlobalConfig.floatBallEnabled);
        game.createRole("");
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(missing.isShowing());
        // onPause dismisses the open missing-field dialog.
        Lgame.onPause(game);
        assertFalse(missing.isShowing());
        // onDestroy unregisters the sensor listener and removes the float ball, and TurboAgent
        // logs the page pause and the OAID unregistration.
        Lgame.onDestroy(game);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertEquals("[onPageResume MainActivity, onPagePause MainActivity, unRegisterOAIDListener]", TurboAgent.getCalls().toString());
        assertFalse(floatBall(game));
    }

    /**
     * Both real time and the main looper advance by 150 ms, so consecutive readings are spaced by
     * that much on either clock, and then one accelerometer event is delivered with g on all three
     * axes.
     */
    private static void shake(SensorManager sensors, float g) throws InterruptedException {
        Thread.sleep(150);
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{g, g, g}).build());
        idle();
    }

    /** The same user's login result again, as the account-switch screen hands it over, with extra answer fields. */
    private static void relogin(String fields) {
        // The JSON is built by hand, so fields must come first and end with a comma, and an empty
        // string adds nothing.
        LoginInfo again = new Gson().fromJson("{" + fields + "\"UserCode\":\"" + GlobalConfig.userCode + "\",\"UserName\":\""
                + GlobalConfig.userName + "\",\"SecretToken\":\"" + GlobalConfig.encryptToken + "\"}", LoginInfo.class);
        // Handed to the SDK as its login-result message, which skips the login screens.
        OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGIN_RESULT, again);
        idle();
    }

    private static void register(MainActivity game) {
        // Goes from the login screen to account login and then to register, clicking views by
        // resource name.
        Activity login = next(game);
        click(login, "k_frg_login_first_account_login");
        Activity account = next(login);
        click(account, "k_frg_login_account_pwd_register");
        click(account, "k_account_register_now");
    }

    private static void assertRealNamePage(Activity game) {
        // getNextStartedActivity consumes the intent, so each call checks a newly started page:
        // BaseAccountActivity with showingType 9 and notAllowClose true.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(BaseAccountActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(9, page.getIntExtra("showingType", 0));
        assertTrue(page.getBooleanExtra("notAllowClose", false));
    }

    private static boolean floatBall(Activity game) {
        // Scans the views added through the activity's WindowManager, which is where the float
        // ball is placed.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (v instanceof FloatBallView) {
                return true;
            }
        }
        return false;
    }
}
