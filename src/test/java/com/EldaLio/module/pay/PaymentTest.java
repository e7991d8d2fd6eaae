/*
 * Robolectric tests follow an in-game payment from the game's pay call to the pay page, the chosen
 * type's request and web page, the cancel prompt, and the order check that runs after the page
 * closes or a session starts. Orders are stored locally through OrderDbManager and checked against
 * the test server's Pay/CheckOrder. The tests read the server's received requests, the stored
 * orders and GlobalConfig's paying flags. Timed tests use PayScreens in order: awaitChecksPosted
 * first, then seconds to move the main looper up to each check's delay.
 */
package com.EldaLio.module.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.api.model.PayType;
import com.EldaLio.common.Lgame;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.orderdb.OrderDbManager;
import com.EldaLio.utils.orderdb.OrderInfo;
import com.bytedance.applog.AppLog;
import com.zaldatra.sgkzTAND.GameHost;
import com.zaldatra.sgkzTAND.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.EldaLio.module.pay.PayScreens.awaitChecksPosted;
import static com.zaldatra.sgkzTAND.GameHost.loginNewUser;
import static com.EldaLio.module.pay.PayScreens.openPayPage;
import static com.EldaLio.module.pay.PayScreens.payWith;
import static com.EldaLio.module.pay.PayScreens.seconds;
import static com.zaldatra.sgkzTAND.GameHost.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's payment: the pay page, a pay type's hand-off, closing the page and the order check.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void gamePaymentOpensThePayPageWithTheServersTypes() {
        MainActivity game = loginNewUser();
        Activity page = openPayPage(game);
        // The pay button's fixed product and the logged-in player's uid go out with Pay/Order.
        Map<String, String> order = last("Pay/Order");
        assertEquals("10001", order.get("ProductId"));
        assertEquals(UserManager.getInstance().getUser().getUid(), order.get("UserCode"));
        assertEquals("¥6", ((TextView) GameHost.view(page, "payAmount")).getText().toString());
        ListView types = GameHost.view(page, "payTypeListView");
        String[] titles = {"支付宝支付", "微信支付", "银联支付", "花呗支付"};
        // There is one list child per type, and the titles appear in this order.
        assertEquals(titles.length, types.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = types.getChildAt(i).findViewById(ResourceUtils.getIdResId(page, "title"));
            assertEquals(titles[i], title.getText().toString());
        }
        // Selecting row 1 turns its mark on and turns row 0's off.
        types.performItemClick(types.getChildAt(1), 1, 1);
        GameHost.idle();
        assertEquals(ResourceUtils.getDrawableId(page, "l_select_off"), mark(page, types.getChildAt(0)));
        assertEquals(ResourceUtils.getDrawableId(page, "l_select_on"), mark(page, types.getChildAt(1)));
        ((PayType) types.getAdapter().getItem(1)).setShow("立减1元");
        View reused = types.getAdapter().getView(1, types.getChildAt(0), types);
        assertEquals(View.VISIBLE, reused.findViewById(ResourceUtils.getIdResId(page, "context")).getVisibility());
    }

    @Test
    public void paymentNeedsALoginEveryFieldAndTheForcedRealName() {
        MainActivity game = loginNewUser();
        int orders = server().received("Pay/Order").size();
        // Without a user, the pay call stops with a toast before sending any request.
        UserManager.getInstance().cleanUser();
        game.payWithOneYuan(null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        game = loginNewUser();
        PaymentInfo info = new PaymentInfo();
        // Only the bill number is set, so the dialog names each missing field in parentheses.
        info.setBillNo("1");
        Lgame.payment(game, info);
        GameHost.idle();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        for (String field : new String[]{"UserCode", "RoleId", "RoleName", "ServerId", "ServerName", "Level", "Vip", "Currency", "Balance"}) {
            assertTrue(field, message.contains("(" + field + ")"));
        }

        // With forced real-name on, paying opens the account centre with showingType 9 instead of
        // ordering.
        GlobalConfig.forceRealName = true;
        game.payWithOneYuan(null);
        GameHost.idle();
        assertEquals("请先进行实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals(9, shadowOf(game).getNextStartedActivity().getIntExtra("showingType", 0));
        // orders was counted before the logged-out attempt, so this shows that none of the
        // attempts above sent a Pay/Order.
        assertEquals(orders, server().received("Pay/Order").size());

        // Every field is set to 99999999, which passes the local check. The server then refuses
        // the unknown user, and no page opens.
        GlobalConfig.forceRealName = false;
        info = new PaymentInfo();
        for (String value : new String[]{"UserCode", "RoleId", "RoleName", "ServerId", "ServerName", "Level", "Vip", "Currency", "Balance"}) {
            try {
                // setUserCode, setRoleId and the others are called by reflection, one per field
                // name. A missing setter fails the test.
                PaymentInfo.class.getMethod("set" + value, String.class).invoke(info, "99999999");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        Lgame.payment(game, info);
        GameHost.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("99999999", last("Pay/Order").get("UserCode"));
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        int sent = server().received("Pay/Order").size();
        // PaymentHelper.pay sends its own Pay/Order for the same info.
        new PaymentHelper().pay(game, info);
        GameHost.waitFor(() -> server().received("Pay/Order").size() > sent);
    }

    /** Each type asks its own endpoint; the answer's URL opens in the web page and the order is stored. */
    @Test
    public void choosingATypeLoadsItsPayUrlAndStoresTheOrder() {
        Activity page = openPayPage(loginNewUser());
        String orderId = server().orderIds().get(server().orderIds().size() - 1);
        // The array is indexed by row. Row 2 is left out of the loop because UnionPay goes through
        // the card list tested in UnionCardTest.
        String[] endpoints = {"Pay/AlipayNative", "Pay/WeixinPayNative", "", "Pay/HuabeiPay"};
        for (int row : new int[]{0, 1, 3}) {
            int sent = server().received(endpoints[row]).size();
            // Row 0 is taken as the selected type when the page opens, so confirm alone pays with
            // it.
            if (row == 0) {
                GameHost.click(page, "payConfirm");
            } else {
                payWith(page, row);
            }
            GameHost.waitFor(() -> server().received(endpoints[row]).size() > sent);
            // The web fragment is added under the tag payWeb and must be visible before its URL is
            // read.
            GameHost.waitFor(() -> page.getFragmentManager().findFragmentByTag("payWeb") != null
                    && page.getFragmentManager().findFragmentByTag("payWeb").isVisible());
            assertEquals(orderId, last(endpoints[row]).get("BillNo"));
            WebView web = GameHost.view(page, "payWebView");
            // The server answers with a pay URL on its own host that ends in the order id.
            assertEquals("https://" + server().host() + "/pay/" + orderId, shadowOf(web).getLastLoadedUrl());
            if (row == 3) {
                // For row 3, web links load inside the web view, while a link with another scheme
                // is handed to an activity whose intent carries that URI.
                assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pay.example/next"));
                assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp"));
                assertEquals("alipays://platformapi/startapp", shadowOf(page).getNextStartedActivity().getDataString());
            }
            // Back returns from the web page to the type list, ready for the next row.
            GameHost.click(page, "l_account_base_back");
        }
        // The stored order keeps the player's uid and the session's encrypted token, and the
        // paying flags name this order.
        OrderInfo stored = stored(orderId);
        assertEquals(UserManager.getInstance().getUser().getUid(), stored.getUserCode());
        assertEquals(GlobalConfig.encryptToken, stored.getEncryptToken());
        assertTrue(GlobalConfig.isPaying);
        assertEquals(orderId, GlobalConfig.payingOrderId);
    }

    @Test
    public void closingThePayPageAsksThenStartsTheOrderCheck() {
        Activity page = openPayPage(loginNewUser());
        String orderId = server().orderIds().get(server().orderIds().size() - 1);
        payWith(page, 0);
        GameHost.waitFor(() -> page.getFragmentManager().findFragmentByTag("payWeb") != null);
        // The first back leaves the web page. The back key on the pay page itself then asks
        // whether to cancel.
        GameHost.click(page, "l_account_base_back");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GameHost.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否取消支付？", shadowOf(dialog).getMessage().toString());
        // The negative button keeps the page open. The close button asks again, and the positive
        // button finishes the page.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(page.isFinishing());
        GameHost.click(page, "l_account_base_close");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否取消支付？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(page.isFinishing());
        // Closing the page posts the check, but nothing is sent until its 30-second delay has
        // passed.
        assertEquals(0, checks(orderId));
        awaitChecksPosted(1);
        seconds(30);
        GameHost.waitFor(() -> checks(orderId) == 1);
    }

    /** Marked paid: the game hears of it on the UI thread with its bill number, the channel reports it, the order goes. */
    @Test
    public void aPaidOrderIsReportedAndRemoved() {
        MainActivity game = loginNewUser();
        List<String> paid = new ArrayList<>();
        // The callback records the bill number only when it runs on the main looper. Otherwise it
        // records a marker that fails the equality below.
        Lgame.setPaymentCallback(billNo -> paid.add(Looper.myLooper() == Looper.getMainLooper() ? billNo : "off the UI thread"));
        Activity page = openPayPage(game);
        String orderId = server().orderIds().get(server().orderIds().size() - 1);
        payWith(page, 1);
        GameHost.waitFor(() -> stored(orderId) != null);
        server().markOrderPaid(orderId);
        // The calls are cleared here, so the purchase report found later belongs to this order.
        AppLog.clearCalls();
        // Starting a session begins checking the stored orders.
        OkGameSdk.getInstance().startSession();
        awaitChecksPosted(1);
        seconds(30);
        GameHost.waitFor(() -> !paid.isEmpty());
        // The bill number the game receives is the one from the last Pay/Order.
        assertEquals(last("Pay/Order").get("BillNo"), paid.get(0));
        assertTrue(AppLog.getCalls().toString(), AppLog.getCalls().toString().contains("purchase"));
        // Once paid, the order is removed from the store and isPaying is cleared.
        assertEquals(null, stored(orderId));
        assertFalse(GlobalConfig.isPaying);
    }

    /** Unpaid: checked at 30 s, 120 s and 240 s, then dropped. */
    @Test
    public void anUnpaidOrderIsCheckedThriceThenDropped() {
        Activity page = openPayPage(loginNewUser());
        String orderId = server().orderIds().get(server().orderIds().size() - 1);
        payWith(page, 1);
        GameHost.waitFor(() -> stored(orderId) != null);
        OkGameSdk.getInstance().startSession();
        awaitChecksPosted(1);
        // These are the gaps between checks: 30 s, then 90 s more to reach 120 s, then 120 s more
        // to reach 240 s.
        for (int wait : new int[]{30, 90, 120}) {
            long n = answers();
            // One second short of each delay, no new check has gone out and the order is still
            // stored.
            seconds(wait - 1);
            assertEquals(n, checks(orderId));
            assertTrue(stored(orderId) != null);
            seconds(1);
            // The test waits on handled answers, not on sent requests, because each next delay
            // counts from when an answer is handled.
            GameHost.waitFor(() -> answers() == n + 1);
        }
        assertEquals(null, stored(orderId));
        assertFalse(GlobalConfig.isPaying);
        // After the third answer the order is dropped, and 400 more seconds bring no fourth check.
        seconds(400);
        assertEquals(3, checks(orderId));
    }

    /**
     * Only the player's own stored orders are checked, each once per checker, signed with the
     * current session's token; an order the server refuses is dropped.
     */
    @Test
    public void theCheckTakesOnlyThePlayersOrdersWithTheSessionToken() {
        Activity page = openPayPage(loginNewUser());
        String orderId = server().orderIds().get(server().orderIds().size() - 1);
        String uid = UserManager.getInstance().getUser().getUid();
        OrderDbManager db = OrderDbManager.getInstance(page);
        // Three orders are stored: this player's real order with another token, an order of this
        // player that the server does not know, and an order of another user.
        db.insertOrderInfo(new OrderInfo(orderId, uid, "2024-01-01", "an-earlier-session-token-000"));
        db.insertOrderInfo(new OrderInfo("X-unknown", uid, "2024-01-01", GlobalConfig.encryptToken));
        db.insertOrderInfo(new OrderInfo("X-other", "another-user", "2024-01-01", GlobalConfig.encryptToken));
        int checks = server().received("Pay/CheckOrder").size();
        // Two sessions make two checkers, so two first checks are awaited before the clock moves.
        OkGameSdk.getInstance().startSession();
        OkGameSdk.getInstance().startSession();
        awaitChecksPosted(2);
        seconds(30);
        // The server refuses X-unknown, which is then removed from the store.
        GameHost.waitFor(() -> stored("X-unknown") == null && server().received("Pay/CheckOrder").size() >= checks + 2);
        GameHost.idle();
        List<Map<String, String>> sent = server().received("Pay/CheckOrder");
        // Exactly two CheckOrder requests went out after the sessions started, and orderId is one
        // of them, in either position.
        assertEquals(checks + 2, sent.size());
        assertTrue(orderId.equals(sent.get(checks).get("BillNo")) || orderId.equals(sent.get(checks + 1).get("BillNo")));
        // The real order is unpaid, so it stays stored. The other user's order is left alone.
        assertTrue(stored(orderId) != null);
        assertTrue(stored("X-other") != null);
    }

    /** Answers the checker has handled (the next check is scheduled from then on). */
    private static long answers() {
        // Each log line under the tag PaymentUtil that starts with this text marks one answer the
        // checker has handled.
        return ShadowLog.getLogsForTag("PaymentUtil").stream().filter(log -> log.msg.startsWith("order checking back info")).count();
    }

    private static long checks(String orderId) {
        // Only CheckOrder requests for this bill number are counted.
        return server().received("Pay/CheckOrder").stream().filter(p -> orderId.equals(p.get("BillNo"))).count();
    }

    private static Map<String, String> last(String endpoint) {
        List<Map<String, String>> sent = server().received(endpoint);
        return sent.get(sent.size() - 1);
    }

    private static int mark(Activity page, View row) {
        ImageView select = row.findViewById(ResourceUtils.getIdResId(page, "select"));
        return shadowOf(select.getDrawable()).getCreatedFromResId();
    }

    private static OrderInfo stored(String orderId) {
        // All stored orders are searched in turn. The method returns null when none has this id.
        for (OrderInfo info : OrderDbManager.getInstance(null).getAllOrderInfos()) {
            if (info.getOrderId().equals(orderId)) {
                return info;
            }
        }
        return null;
    }
}
