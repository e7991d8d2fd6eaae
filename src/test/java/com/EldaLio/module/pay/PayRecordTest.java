/*
 * Robolectric tests cover the account centre's pay record list. Orders are made through the real
 * pay page, the test server marks one of them paid, and the centre is opened with the same extra
 * the float ball passes. The first test checks row order, text, status icons and the
 * copy-to-clipboard action. The second checks the empty notice and the load-more paging that the
 * list's scroll listener drives, by reading the Count of each Pay/Log request. openRecords returns
 * only after the first Pay/Log has gone out, so every later count is measured against a list that
 * has loaded.
 */
package com.EldaLio.module.pay;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.ResourceUtils;
import com.zaldatra.sgkzTAND.GameHost;
import com.zaldatra.sgkzTAND.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.zaldatra.sgkzTAND.GameHost.loginNewUser;
import static com.EldaLio.module.pay.PayScreens.openPayPage;
import static com.zaldatra.sgkzTAND.GameHost.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay records of the account centre.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRecordTest {

    @Test
    public void theRecordsShowThisPlayersOrdersAndCopyAnOrderNumber() {
        // The player is new, so the two pay page visits below make exactly two orders, and neither
        // is paid yet.
        MainActivity game = loginNewUser();
        openPayPage(game);
        openPayPage(game);
        List<String> ids = server().orderIds();
        // The last id is the newest order. It is expected in row 1, with the older, unpaid order
        // in row 2.
        String paid = ids.get(ids.size() - 1);
        server().markOrderPaid(paid);
        Activity centre = openRecords(game);
        ListView list = GameHost.view(centre, "payRecordListView");
        // The adapter counts two entries beyond the orders: 3 for one order and 4 for two, with
        // the orders starting at row 1.
        GameHost.waitFor(() -> list.getAdapter().getCount() > 2);
        View row = list.getChildAt(1);
        assertEquals(paid, text(centre, row, "orderId"));
        assertEquals("6", text(centre, row, "amount"));
        // The time is shown as yyyy-MM-dd HH:mm:ss.
        assertTrue(text(centre, row, "time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The icons are compared by the resource id each drawable was made from. The paid row
        // shows l_pay_success and the unpaid row shows l_pay_fail.
        assertEquals(ResourceUtils.getDrawableId(centre, "l_pay_success"), icon(centre, row));
        assertEquals(ResourceUtils.getDrawableId(centre, "l_pay_fail"), icon(centre, list.getChildAt(2)));
        assertEquals(ids.get(ids.size() - 2), text(centre, list.getChildAt(2), "orderId"));
        assertEquals(4, list.getAdapter().getCount());

        // Tapping copy puts this row's order number on the system clipboard and shows a toast.
        row.findViewById(ResourceUtils.getIdResId(centre, "copyOrderId")).performClick();
        ClipboardManager clipboard = (ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(paid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("订单号复制成功", ShadowToast.getTextOfLatestToast());
    }

    /** No orders: the empty notice. Scrolling to the end asks for five more, says when none came, and shows one that came. */
    @Test
    public void noOrdersShowTheNoticeAndNoMoreIsSaid() {
        // A new player has no orders, so the first Pay/Log answer leaves the empty notice visible.
        MainActivity game = loginNewUser();
        Activity centre = openRecords(game);
        TextView none = GameHost.view(centre, "payRecord_noRecord");
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("暂无充值记录", none.getText().toString());

        // This order is made after the list has loaded, so it can only appear through a later
        // load.
        openPayPage(game);
        ListView list = GameHost.view(centre, "payRecordListView");
        // Pay/Log requests are counted from here, so the wait below sees exactly the two scroll
        // loads.
        int asked = server().received("Pay/Log").size();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // An idle scroll state at the end of the list asks for more. The new order brings the
        // count to 3 and hides the notice.
        GameHost.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, none.getVisibility());
        // Count is 15 after one scroll and 20 after the next, five more each time, so the first
        // load asked for 10.
        assertEquals("15", last().get("Count"));
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second scroll finds nothing new. The toast says so, yet the request still went out
        // with a larger Count.
        GameHost.waitFor(() -> server().received("Pay/Log").size() == asked + 2);
        GameHost.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20", last().get("Count"));
        // one new order since: the next load shows it
        openPayPage(game);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A count of 4 means the earlier order plus this new one.
        GameHost.waitFor(() -> list.getAdapter().getCount() == 4);
    }

    /** The account centre as the float ball opens it, then 账号 → 充值记录, once the list is loaded. */
    private static Activity openRecords(MainActivity game) {
        // showingType 0 is the value the float ball's tap sends, as FloatBallTest checks.
        Intent intent = new Intent(game, BaseAccountActivity.class);
        intent.putExtra("showingType", 0);
        Activity centre = Robolectric.buildActivity(BaseAccountActivity.class, intent).setup().get();
        GameHost.idle();
        GameHost.click(centre, "l_user_center_account");
        // Counting Pay/Log before the tap lets the wait tell this request apart from any earlier
        // one.
        int asked = server().received("Pay/Log").size();
        GameHost.click(centre, "l_user_info_recharge_record");
        GameHost.waitFor(() -> server().received("Pay/Log").size() > asked);
        // Idling lets the answer reach the list before the caller reads it.
        GameHost.idle();
        return centre;
    }

    private static Map<String, String> last() {
        // This fails with an index error if no Pay/Log has been sent.
        List<Map<String, String>> sent = server().received("Pay/Log");
        return sent.get(sent.size() - 1);
    }

    private static String text(Activity centre, View row, String idName) {
        return ((TextView) row.findViewById(ResourceUtils.getIdResId(centre, idName))).getText().toString();
    }

    private static int icon(Activity centre, View row) {
        ImageView status = row.findViewById(ResourceUtils.getIdResId(centre, "status"));
        // The Robolectric shadow gives the resource id the drawable was created from, so callers
        // compare ids instead of drawables.
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }
}
