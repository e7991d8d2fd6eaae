/*
 * Exercises the gift screen on showingType 7 against the backend's two-gift list. With a role
 * reported through SdkHelper.EnterGame, a gift's detail lets the player pick server and role and
 * receive a code once. A second receive is refused, and the code then appears as the only entry in
 * my gifts. Without a reported role, my gifts shows its empty view, and the pickers and receive
 * are refused on the screen with no GetGift request sent. pick() retries its click until the list
 * behind the picker has arrived.
 */
package com.EldaLio.module.user.fragment.giftBag;

import android.view.View;
import android.widget.ListView;

import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.zaldatra.sgkzTAND.MainActivity;
import com.zaldatra.sgkzTAND.SdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.EldaLio.module.user.UserScreens.*;
import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the gift list, a gift's detail, receiving it for a role the game reported, and my gifts. */
@RunWith(RobolectricTestRunner.class)
public class GiftBagTest {

    @Test
    public void receiveAGiftForAReportedRoleThenFindItInMyGifts() {
        MainActivity game = loginNewUser();
        SdkHelper.EnterGame("hero");
        // The role must reach Basic/Role before the gift screen opens, or the role picker has
        // nothing to offer.
        waitFor(() -> !server().received("Basic/Role").isEmpty());
        BaseAccountActivity a = open(game, 7);
        ListView list = view(a, "l_frg_gift_bag_listView");
        // The list fills after a request, so the test waits until both gift rows are laid out.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        idle();
        waitFor(() -> text(a, "l_gift_bag_detail_name").equals("新手礼包"));
        pick(a, "l_gift_bag_detail_server");
        pick(a, "l_gift_bag_detail_role");
        assertEquals("hero", text(a, "l_gift_bag_detail_role"));
        clickFor(a, "l_gift_bag_detail_receive", "领取成功");
        String code = text(a, "l_gift_bag_detail_code");
        // The detail shows the code after a fixed prefix as G1- followed by digits.
        assertTrue(code, code.matches("礼包码：G1-\\d+"));
        // Receiving the same gift again is refused as already received.
        clickFor(a, "l_gift_bag_detail_receive", "礼包已领取");
        click(a, "l_account_base_back");
        click(a, "l_frg_gift_bag_mine");
        ListView mine = view(a, "l_frg_gift_bag_listView");
        // My gifts must hold exactly the one gift, showing the same code text as the detail did.
        waitFor(() -> mine.getChildCount() == 1);
        assertEquals(code, ((android.widget.TextView) mine.getChildAt(0).findViewById(
                com.EldaLio.utils.ResourceUtils.getIdResId(a, "l_item_gift_bag_code"))).getText().toString());
    }

    @Test
    public void withoutAReportedRoleNothingCanBeReceivedAndMyGiftsIsEmpty() {
        BaseAccountActivity a = open(loginNewUser(), 7);
        click(a, "l_frg_gift_bag_mine");
        // A fresh user has received nothing, so my gifts shows its no-data view.
        waitFor(() -> view(a, "l_frg_gift_bag_noData").getVisibility() == View.VISIBLE);
        click(a, "l_frg_gift_bag_all");
        ListView list = view(a, "l_frg_gift_bag_listView");
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        // Opening a detail requests the server list; waiting for that request keeps the toast
        // below from coming too early.
        waitFor(() -> !server().received("Gift/GetServerList").isEmpty());
        clickFor(a, "l_gift_bag_detail_server", "没有区服列表");
        clickFor(a, "l_gift_bag_detail_role", "请先选择区服");
        // Counting GetGift requests first shows that receiving without server and role is refused
        // on the screen.
        int asked = server().received("Gift/GetGift").size();
        clickFor(a, "l_gift_bag_detail_receive", "请选择区服和角色");
        assertEquals(asked, server().received("Gift/GetGift").size());
    }

    /** Opens a picker and takes its first item, once the list behind it has come. */
    private static void pick(BaseAccountActivity a, String id) {
        waitFor(() -> {
            // Resetting before each click keeps an earlier dialog from ending the wait; the click
            // repeats until the picker has its list and opens.
            ShadowAlertDialog.reset();
            click(a, id);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
    }
}
