/*
 * Saves three login records, then opens the record dropdown on the account-password page and
 * checks its contents. It checks the rows' order, that picking a row fills both fields and closes
 * the popup, and that deleting a row removes it from the list and from LocalUserStore. It ends by
 * tapping ClearEditText's clear icon. Each click on the user image opens a new popup, so popup()
 * is read again after every click.
 */
package com.EldaLio.wight;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.ResourceUtils;
import com.zaldatra.sgkzTAND.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordDropdownTest {

    @Test
    public void accountDropdownListsAccountsNewestFirstFillsAndDeletes() {
        Activity login = GameHost.next(GameHost.startGame());
        LocalUserStore.saveLoginInfo(login, "okplayer1", "secret1");
        LocalUserStore.saveLoginInfo(login, "13912345678", "123456");
        LocalUserStore.saveLoginInfo(login, "okplayer2", "secret2");
        GameHost.click(login, "k_frg_login_first_account_login");
        Activity page = GameHost.next(login);

        GameHost.click(page, "k_frg_login_account_pwd_userImg");
        ListView list = (ListView) popup().getContentView();
        // Three records were saved but the list has two rows, and the "13912345678" record is not
        // among them. okplayer2, saved last, sits at position 0 and okplayer1 at position 1.
        assertEquals(2, list.getCount());
        assertEquals("okplayer1", name(list, 1));
        list.getAdapter().getView(0, null, list).performClick();
        assertFalse(popup().isShowing());
        assertEquals("okplayer2", text(page, "k_frg_login_account_pwd_account_input"));
        ClearEditText password = GameHost.view(page, "k_frg_login_account_pwd_password_input");
        assertEquals("secret2", password.getText().toString());

        GameHost.click(page, "k_frg_login_account_pwd_userImg");
        list = (ListView) popup().getContentView();
        // Deletes row 1 through its item_delete view. The list drops to one row while the store
        // keeps two records, because the record that was never listed stays stored.
        list.getAdapter().getView(1, null, list).findViewById(ResourceUtils.getIdResId(page, "item_delete")).performClick();
        assertEquals(1, list.getCount());
        assertEquals(2, LocalUserStore.getLoginRecords(page).size());

        // the clear icon shows with focus and text, and a tap on it empties the field
        password.requestFocus();
        // Laying out gives the field a 400 px width, so a touch position at its right end can be
        // computed.
        password.layout(0, 0, 400, 60);
        // x falls one pixel left of the right padding, at the field's right end. y 30 is the
        // middle of the 60 px height.
        float x = 400 - password.getPaddingRight() - 1;
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, so the clearing must happen on the up event alone.
        password.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 30, 0));
        assertEquals("", password.getText().toString());
    }

    private static PopupWindow popup() {
        // Returns the application's most recently shown popup, which after a click is the one that
        // click opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String name(ListView list, int position) {
        TextView name = list.getAdapter().getView(position, null, list).findViewById(ResourceUtils.getIdResId(list.getContext(), "item_record"));
        return name.getText().toString();
    }

    private static String text(Activity page, String id) {
        return GameHost.<TextView>view(page, id).getText().toString();
    }
}
