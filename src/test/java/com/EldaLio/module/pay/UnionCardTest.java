/*
 * Robolectric tests cover the saved-card list shown when UnionPay, row 2 of the pay types, is
 * chosen. They add a card, pay the current order with it, delete it, and check blank and refused
 * numbers. openCards waits for the first Pay/CheckUnionPayCard request and then idles, so every
 * list count starts from a loaded list. The requests are read back from the test server by
 * endpoint, and each row's views are found by resource name.
 */
package com.EldaLio.module.pay;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.utils.ResourceUtils;
import com.zaldatra.sgkzTAND.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.zaldatra.sgkzTAND.GameHost.loginNewUser;
import static com.EldaLio.module.pay.PayScreens.openPayPage;
import static com.EldaLio.module.pay.PayScreens.payWith;
import static com.zaldatra.sgkzTAND.GameHost.server;
import static org.junit.Assert.assertEquals;

/**
 * The saved bank cards a UnionPay order is paid with.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionCardTest {

    /**
     * The card number has nineteen digits, and only its last four are shown in the list.
     */
    private static final String CARD = "6222020200001234567";

    @Test
    public void cardsAreListedAddedChosenAndDeleted() {
        Activity page = openCards();
        ListView cards = GameHost.view(page, "unionListView");
        // A new player has no saved cards.
        assertEquals(0, cards.getChildCount());
        add(page, CARD);
        GameHost.waitFor(() -> cards.getChildCount() == 1);
        assertEquals("储蓄卡", text(page, cards.getChildAt(0), "unionNameTV"));
        // The number is masked down to its last four digits, with the groups separated by four
        // spaces.
        assertEquals("****    ****    ****    4567", text(page, cards.getChildAt(0), "unionNumberTV"));

        // Tapping a card pays the current order with it through Pay/PayNative and opens the web
        // page.
        row(page, cards.getChildAt(0), "union_item_layout").performClick();
        GameHost.waitFor(() -> page.getFragmentManager().findFragmentByTag("payWeb") != null);
        Map<String, String> paid = last("Pay/PayNative");
        assertEquals(CARD, paid.get("CardNumber"));
        assertEquals(server().orderIds().get(server().orderIds().size() - 1), paid.get("BillNo"));

        GameHost.click(page, "l_account_base_back");
        // The list view is looked up anew after back, and the wait lets it fill again.
        ListView again = GameHost.view(page, "unionListView");
        GameHost.waitFor(() -> again.getChildCount() == 1);
        // Delete sends the card number and leaves the list empty.
        row(page, again.getChildAt(0), "deleteUnionInfo").performClick();
        GameHost.waitFor(() -> again.getChildCount() == 0);
        assertEquals(CARD, last("Pay/DeleteUnionPayCard").get("CardNumber"));
    }

    /** No number asks for one without a request; a number the server refuses shows its message. */
    @Test
    public void aCardNumberIsAskedForAndTheServersRefusalShown() {
        Activity page = openCards();
        int adds = server().received("Pay/AddUnionPayCard").size();
        // A single space counts as no number. The toast is checked at once because no request is
        // made.
        add(page, " ");
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        assertEquals(adds, server().received("Pay/AddUnionPayCard").size());
        // 1234 passes the local check and is sent. The server's refusal becomes the toast, and the
        // list stays empty.
        add(page, "1234");
        GameHost.waitFor(() -> "银行卡号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) GameHost.view(page, "unionListView")).getChildCount());
    }

    /** A new player's pay page, UnionPay chosen: the card list, once loaded. */
    private static Activity openCards() {
        Activity page = openPayPage(loginNewUser());
        // The count is taken before the tap, so the wait sees this load and not an earlier one.
        int loads = server().received("Pay/CheckUnionPayCard").size();
        payWith(page, 2);
        GameHost.waitFor(() -> server().received("Pay/CheckUnionPayCard").size() > loads);
        GameHost.idle();
        return page;
    }

    private static void add(Activity page, String number) {
        ((EditText) GameHost.view(page, "unionCardNumber")).setText(number);
        // There is no idle after the tap, so a local refusal shows at once and a server answer
        // needs a wait.
        GameHost.click(page, "addUnionCard");
    }

    private static View row(Activity page, View row, String idName) {
        return row.findViewById(ResourceUtils.getIdResId(page, idName));
    }

    private static String text(Activity page, View row, String idName) {
        return ((TextView) row(page, row, idName)).getText().toString();
    }

    private static Map<String, String> last(String endpoint) {
        List<Map<String, String>> sent = server().received(endpoint);
        return sent.get(sent.size() - 1);
    }
}
