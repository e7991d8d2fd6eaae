/*
 * Drives registration, role, payment and register reporting and checks what reaches each ad
 * channel. GDTAction, AppLog and TurboAgent keep their calls as strings, the game host's server
 * keeps each Ajax/getReportLog mirror, and SavedEvents waits for a saved event line. setUp turns
 * ReportSwitch on and clears the three call logs, so each list holds only the current test's
 * calls. The server's received list is not cleared, which is why mirrors counts from an index
 * taken before the action. The last two tests call ChannelEventReporter directly after switching
 * every channel on.
 */
package com.EldaLio.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.EldaLio.api.model.LoginInfo;
import com.EldaLio.api.model.PaymentStatus;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.user.LoginUser;
import com.bytedance.applog.AppLog;
import com.elsavia.SavedEvents;
import com.google.gson.Gson;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.zaldatra.sgkzTAND.GameHost;
import com.zaldatra.sgkzTAND.MainActivity;
import com.zaldatra.sgkzTAND.SdkHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zaldatra.sgkzTAND.GameHost.server;
import static com.zaldatra.sgkzTAND.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelEventReporterTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server().setInitField("ReportSwitch", true);
        GDTAction.clearCalls();
        AppLog.clearCalls();
        TurboAgent.clearCalls();
    }

    /** The channel mirrors Ajax/getReportLog received since {@code from}, as "tag kind channel json". */
    private static List<String> mirrors(int from) {
        List<String> all = new ArrayList<>();
        List<Map<String, String>> sent = server().received("Ajax/getReportLog");
        // subList from the earlier count drops mirrors sent before the action under test; from
        // must not exceed the current size, or subList throws.
        for (Map<String, String> m : sent.subList(from, sent.size())) {
            all.add(m.get("Info") + " " + m.get("Version") + " " + m.get("Type") + " " + m.get("DeviceInfo"));
        }
        return all;
    }

    @Test
    public void registerReachesEveryChannel() {
        // Counted before login so that every mirror the registration sends is included.
        int from = server().received("Ajax/getReportLog").size();
        MainActivity game = GameHost.loginNewUser();
        String user = GlobalConfig.userCode;
        // containsAll allows other GDT calls around these two. The AppLog list below must match
        // exactly and in order: user id, then register, then login.
        assertTrue(GDTAction.getCalls().toString(), GDTAction.getCalls().containsAll(List.of("setUserUniqueId " + user,
                "logAction REGISTER {\"REGISTER_METHOD\":\"account_register\"}")));
        assertEquals(List.of("setUserUniqueID " + user, "onEventV3 register {\"method\":\"account_register\",\"is_success\":true}",
                "onEventV3 log_in {\"method\":\"account_login\",\"is_success\":true}"), AppLog.getCalls());
        assertTrue(TurboAgent.getCalls().contains("onRegister"));
        // Waits for exactly five new mirrors: four channels report the registration and jrtt also
        // reports the login, matching the five strings below.
        waitFor(() -> mirrors(from).size() == 5);
        assertTrue(mirrors(from).toString(), mirrors(from).containsAll(List.of("uc 3 7 {\"setRegister\":\"account_register\"}",
                "jrtt 3 6 {\"setRegister\":\"account_register\"}", "jrtt 5 6 {\"setLogin\":\"account_login\"}",
                "gdt 3 2 {\"REGISTER\":\"REGISTER\",\"registerMethod\":\"account_register\"}", "ks 3 29 {\"setRegister\":\"2\"}")));
        // Each saved event field ends in a backtick, including the last.
        SavedEvents.await(game, "ev_ct=account`ev_ac=register`success=true`type=account_register`ev_vl=1`");
    }

    @Test
    public void rolesReachTheChannels() {
        MainActivity game = GameHost.loginNewUser();
        SdkHelper.CreateRole("勇者");
        SdkHelper.GameLvUp("勇者", "5");
        // The upgrade is waited for because the reports arrive later. The create call, sent first,
        // is checked only after it.
        waitFor(() -> TurboAgent.getCalls().contains("onGameUpgradeRole 5"));
        assertTrue(TurboAgent.getCalls().toString(), TurboAgent.getCalls().contains("onGameCreateRole 勇者"));
        assertTrue(AppLog.getCalls().toString(), AppLog.getCalls().contains("onEventV3 update_level {\"level\":5}"));
        String saved = SavedEvents.await(game, "ev_ct=role`ev_ac=upgrade`level=5`ev_vl=1`");
        assertTrue(saved, saved.contains("ev_ct=role`ev_ac=create`ev_vl=1`"));
        // Advancing the main looper ten minutes of simulated time lets a delayed task run, after
        // which AppLog must hold the over-ten-minutes event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(AppLog.getCalls().toString(), AppLog.getCalls().contains("onEventV3 create_role_over_10_minutes {\"over_time\":\"On-line longer than 10 minutes\"}"));
    }

    @Test
    public void paidOrderReachesEveryChannelWithItsAmount() {
        MainActivity game = GameHost.loginNewUser();
        // Counted after login, so registration mirrors are excluded and exactly four purchase
        // mirrors are expected.
        int from = server().received("Ajax/getReportLog").size();
        game.payWithOneYuan(null);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Activity page = GameHost.next(game);
        GameHost.click(page, "payConfirm");
        // Waits until the confirm click reaches Pay/AlipayNative; then the newest order id is
        // marked paid.
        waitFor(() -> !server().received("Pay/AlipayNative").isEmpty());
        List<String> orders = server().orderIds();
        server().markOrderPaid(orders.get(orders.size() - 1));
        GameHost.click(page, "l_account_base_close");
        // Thirty simulated seconds let the delayed main-thread work after the page closes run; the
        // channel reports below depend on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> TurboAgent.getCalls().contains("onPay 6.0"));
        // One paid amount is reported in different units per channel: 600 to GDT (times 100), 6 to
        // AppLog and the mirrors, and 6.0 to TurboAgent.
        assertTrue(GDTAction.getCalls().toString(), GDTAction.getCalls().contains("logAction PURCHASE {\"value\":600}"));
        assertTrue(AppLog.getCalls().toString(), AppLog.getCalls().contains("onEventV3 purchase {\"content_num\":1,\"is_success\":true,\"currency_amount\":6}"));
        waitFor(() -> mirrors(from).size() == 4);
        assertTrue(mirrors(from).toString(), mirrors(from).containsAll(List.of("gdt 2 2 {\"PURCHASE\":\"PURCHASE\",\"amount\":600}",
                "jrtt 2 6 {\"setPurchase\":6}", "ks 2 29 {\"setPurchase\":6}", "uc 2 7 {\"setPurchase\":6}")));
        SavedEvents.await(game, "ev_ct=pay`amount=6.0`channel=YOUR_AGENT`ev_ac=pay`success=true`ev_vl=1`");
    }

    @Test
    public void loginEventHasThisLoginsTypeAndAnUnknownRegisterTypeReachesOnlyKsAndGism() {
        allChannelsOn();
        // Two saved users, the fast-login one last. The log_in event below is expected to carry
        // fast_login, the type of this most recent user.
        LocalUserStore.saveLoginUser(app, new LoginUser("acc", "pwd", LoginUser.LoginType.ACCOUNT_PWD));
        LocalUserStore.saveLoginUser(app, new LoginUser("guest", "", LoginUser.LoginType.FAST_LOGIN));
        // Register 7 gets no type name. AppLog receives only the user id and the login, with no
        // register event; GDT receives only the user id; and the saved event reads type=unknown.
        new ChannelEventReporter().reportRegister(new Gson().fromJson("{\"UserCode\":\"u1\",\"Register\":7}", LoginInfo.class));
        assertEquals(List.of("setUserUniqueID u1", "onEventV3 log_in {\"method\":\"fast_login\",\"is_success\":true}"), AppLog.getCalls());
        assertEquals(List.of("setUserUniqueId u1"), GDTAction.getCalls());
        assertEquals(List.of("onRegister"), TurboAgent.getCalls());
        SavedEvents.await(app, "ev_ct=account`ev_ac=register`success=true`type=unknown`ev_vl=1`");
    }

    @Test
    public void newUsersOrderCompletesAtGdtInCentsAndOnlyAPaidOneReachesKs() {
        allChannelsOn();
        // With Status "1" and New 1, amount 6.5 becomes 650 at GDT, which logs COMPLETE_ORDER
        // before PURCHASE, while TurboAgent stays empty.
        PaymentStatus pending = new Gson().fromJson("{\"Status\":\"1\",\"Amount\":\"6.5\",\"New\":1}", PaymentStatus.class);
        ChannelEventReporter reporter = new ChannelEventReporter();
        reporter.reportGdtOrder(pending);
        reporter.reportKsPurchase(pending);
        reporter.reportGismPayment(pending);
        assertEquals(List.of("logAction COMPLETE_ORDER {\"value\":650}", "logAction PURCHASE {\"value\":650}"), GDTAction.getCalls());
        assertEquals(List.of(), TurboAgent.getCalls());
        SavedEvents.await(app, "ev_ct=pay`amount=6.5`channel=YOUR_AGENT`ev_ac=pay`success=true`ev_vl=1`");
        // Only after the status is set to "0" does the same payment reach TurboAgent, with its
        // amount as given.
        pending.setStatus("0");
        reporter.reportKsPurchase(pending);
        assertEquals(List.of("onPay 6.5"), TurboAgent.getCalls());
    }

    /** Every channel on, as the manifest's meta-data and the SDK's start leave them. */
    private static void allChannelsOn() {
        // The chained assignment sets all four static flags true.
        GlobalConfig.gdtEnabled = GlobalConfig.jrttEnabled = GlobalConfig.gismEnabled = GlobalConfig.kwaiEnabled = true;
    }
}
