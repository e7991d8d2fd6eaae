/*
 * Checks the online reports and the limit dialogs for an account that plays without real name,
 * with the server set up by setUp before each test. playUnverified walks the login screens,
 * registers, dismisses the minor notice and waits for ON_LOGIN. The tests then count posts to
 * "Ajax/onlineReport" relative to a count taken before playing, because the server's received
 * lists last for the whole JVM. tearDown stops the scheduler so its reports cannot add to the next
 * test's counts.
 */
package com.EldaLio.utils.scheduler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.login.SwitchAccountActivity;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.zaldatra.sgkzTAND.GameHost;
import com.zaldatra.sgkzTAND.MainActivity;
import com.zaldatra.sgkzTAND.UnityFuncId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.function.BooleanSupplier;

import static com.zaldatra.sgkzTAND.GameHost.server;
import static com.zaldatra.sgkzTAND.GameHost.unity;
import static com.zaldatra.sgkzTAND.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportSchedulerTest {

    /** Forced real name, online limit on, online reports each minute. */
    @Before
    public void setUp() {
        server().setLoginField("IDCardKey", 0);
        server().setLoginField("OnlineLimitSwitch", "1");
        server().setInitField("Timeout", 1);
    }

    @After
    public void tearDown() {
        // Without this, a scheduler left running from one test would keep posting reports and
        // shift the counts that the next test compares against.
        ReportScheduler.stopReporting();
    }

    /** A new account registered, its anti-addiction notice cancelled: playing without real name. */
    private static MainActivity playUnverified() {
        MainActivity game = GameHost.startGame();
        Activity login = GameHost.next(game);
        GameHost.click(login, "k_frg_login_first_account_login");
        Activity account = GameHost.next(login);
        GameHost.click(account, "k_frg_login_account_pwd_register");
        GameHost.click(account, "k_account_register_now");
        // Waits until the newest dialog shows the minor-notice text. Only then is its negative
        // button pressed. Waiting for ON_LOGIN afterwards hands the caller a game whose login has
        // reached Unity.
        AlertDialog notice = latestDialog(GlobalConfig.minorNoticeWithHourText);
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        return game;
    }

    private static AlertDialog latestDialog(String message) {
        // All three must hold: a latest dialog exists, it is showing, and its message equals this
        // one exactly. A dialog with other text keeps the wait going until waitFor's 30 s limit
        // fails the test.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void usedUpTimeShowsTheLimitWhoseConfirmOpensTheRealNamePage() {
        // With a limit of 0 minutes, the test expects the used-up dialog right after the first
        // report, without any play time.
        server().setOnlineLimitMinutes(0);
        int before = reports();
        MainActivity game = playUnverified();
        waitFor(() -> reports() > before);
        // Reads the newest report. Its userCode and real fields are joined into one string so that
        // a mismatch prints both values.
        Map<String, String> report = server().received("Ajax/onlineReport").get(reports() - 1);
        assertEquals(GlobalConfig.userCode + " 1", report.get("userCode") + " " + report.get("real"));
        latestDialog("您今日的游戏时间已用完，请注意休息").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirm must start BaseAccountActivity with showingType 9 and notAllowClose true.
        // showingType 9 is the same value that realNamePageAndExitDialog sees from
        // showRealNamePage.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(BaseAccountActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(9, page.getIntExtra("showingType", 0));
        assertTrue(page.getBooleanExtra("notAllowClose", false));
    }

    @Test
    public void cancellingTheLimitLogsOut() {
        server().setOnlineLimitMinutes(0);
        MainActivity game = playUnverified();
        latestDialog("您今日的游戏时间已用完，请注意休息").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the logout that the cancel button starts run on the main looper before isLogin is
        // read.
        GameHost.idle();
        assertFalse(GlobalConfig.isLogin);
        assertEquals(SwitchAccountActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportsEachIntervalUntilAnAdultIsVerified() {
        // A 60-minute limit cannot be reached within the test's 125 s, so only the report count
        // changes.
        server().setOnlineLimitMinutes(60);
        int before = reports();
        MainActivity game = playUnverified();
        // first is the wall-clock time at which the first report was seen; the next report is
        // measured from it.
        waitFor(() -> reports() == before + 1);
        long first = System.currentTimeMillis();
        // Stops early when the second report arrives. The assertion then requires it to have come
        // after 55 s, and it fails if no report came by 65 s. For a report due each minute, this
        // allows about 5 s of polling slack either way.
        playUntil(first + 65000, () -> reports() == before + 2);
        assertTrue(reports() == before + 2 && System.currentTimeMillis() - first > 55000);

        game.showRealNamePage(null);
        Activity page = GameHost.next(game);
        GameHost.<EditText>view(page, "l_real_name_input_name").setText("张三");
        GameHost.<EditText>view(page, "l_real_name_input_id").setText("110101199001011234");
        GameHost.click(page, "l_real_name_ensure");
        waitFor(() -> GlobalConfig.isRealName);
        // Plays on to 125 s after the first report, past the time a third report would be due. The
        // condition never holds, so only the clock ends the loop. The count must still be two once
        // isRealName is set.
        playUntil(first + 125000, () -> false);
        assertEquals(before + 2, reports());
    }

    private static int reports() {
        return server().received("Ajax/onlineReport").size();
    }

    /** Plays on until the condition holds, or until the time given has come (then it must not be due). */
    private static void playUntil(long time, BooleanSupplier condition) {
        // Each GameHost.idle takes about 100 ms of real time (five 20 ms sleeps), so the loop ends
        // by the deadline. It never fails on its own; the caller asserts on the result.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < time) {
            GameHost.idle();
        }
    }
}
