/*
 * Robolectric tests drive the switch-account page through real screens. They register players with
 * the shared login steps, reach the page from the login dialog or after the game's logout, pick
 * among stored users in its dropdown, and delete the last one. The assertions follow the data from
 * the page to the requests the test server received, the game's login callback, GlobalConfig and
 * the local user store. Each test starts from reset() in setUp, because the exact row counts and
 * the empty-store check assume nothing is left from an earlier test.
 */
package com.EldaLio.module.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.ResourceUtils;
import com.zaldatra.sgkzTAND.MainActivity;
import com.zaldatra.sgkzTAND.UnityFuncId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.EldaLio.module.login.LoginSteps.*;
import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.junit.Assert.*;

/** The switch-account page (job 8), reached from the stored-user dialog's 切换账号 and after the game's logout. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    @Before
    public void setUp() {
        // This runs before every test. The dropdown count of 2 and the empty store after a single
        // deletion rely on starting with no stored users.
        reset();
    }

    private static String rowName(ListView rows, int position) {
        // The item_record id is resolved by its name at run time, using the list's own context,
        // and then the account name shown in that row is read.
        TextView name = row(rows, position).findViewById(ResourceUtils.getIdResId(rows.getContext(), "item_record"));
        return name.getText().toString();
    }

    @Test
    public void switchPageListsStoredUsersAndEntersWithTheSelectedOne() {
        // Two fresh names are made so the two registrations cannot meet an account of the same
        // name.
        String first = unique("swa");
        String second = unique("swb");
        register(first, "secret11");
        MainActivity game = startGame();
        Activity login = next(game);
        clickIn(loginDialog(), "l_dialog_login_switch");
        Activity switchPage = next(login);
        assertTrue(switchPage instanceof SwitchAccountActivity);
        // The login page is expected to finish as the switch page opens, not to stay beneath it.
        assertTrue(login.isFinishing());

        click(switchPage, "k_frg_login_account_switch_login_other_account");
        Activity page = open(switchPage, "k_frg_login_first_account_login");
        click(page, "k_frg_login_account_pwd_register");
        type(page, "k_account_register_account_name", second);
        type(page, "k_account_register_psw", "secret22");
        click(page, "k_account_register_now");
        // The second account counts as logged in only once the game has been told of the login,
        // and the logout below must not start before then.
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);

        // After the game's logout the switch page opens again, with the most recent account,
        // second, already in the account field.
        Activity again = logout(game);
        assertTrue(again instanceof SwitchAccountActivity);
        assertEquals(second, text(again, "k_frg_login_account_switch_account"));
        click(again, "k_frg_login_account_switch_account");
        ListView rows = dropdown();
        // The dropdown lists the newest account first, so second is at row 0 and first is at row
        // 1.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(second, rowName(rows, 0));
        assertEquals(first, rowName(rows, 1));
        // Choosing row 1 puts first in the account field. Entering the game then logs in as first,
        // which the Account field of the last Basic/Login request confirms.
        row(rows, 1).performClick();
        assertEquals(first, text(again, "k_frg_login_account_switch_account"));
        click(again, "k_frg_login_account_switch_enter_game");
        waitFor(again::isFinishing);
        assertTrue(GlobalConfig.isLogin);
        assertEquals(first, lastSent("Basic/Login").get("Account"));
    }

    @Test
    public void deletingTheLastStoredUserShowsTheFirstPage() {
        String account = unique("del");
        // register() returns the game, so logging out leads straight to the switch page with
        // exactly one stored user.
        Activity switchPage = logout(register(account, "secret33"));
        click(switchPage, "k_frg_login_account_switch_account");
        row(dropdown(), 0).findViewById(ResourceUtils.getIdResId(switchPage, "item_delete")).performClick();
        // Idling lets the delete confirmation show before it is answered.
        idle();
        answer(account, DialogInterface.BUTTON_POSITIVE);
        assertTrue(LocalUserStore.getLoginUsers().isEmpty());
        // With no stored users left, the page swaps to its kLoginFirst fragment in place rather
        // than closing.
        assertTrue(switchPage.getFragmentManager().findFragmentByTag("kLoginFirst").isVisible());
    }
}
