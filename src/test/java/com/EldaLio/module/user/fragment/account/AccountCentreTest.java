/*
 * Tests the account centre. Each user-centre row opens the screen named in the title, and back
 * returns to the centre. User info shows the account name and copies the user code. The back key
 * pops screens one at a time and closes the activity at the first one, and screens opened directly
 * by showingType close on one back. The switch-account row finishes the page and starts
 * SwitchAccountActivity. Every test logs in a fresh user through GameHost, and NAME_ASCENDING
 * ordering puts the z-prefixed logout test last.
 */
package com.EldaLio.module.user.fragment.account;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.EldaLio.common.Lgame;
import com.EldaLio.module.login.SwitchAccountActivity;
import com.zaldatra.sgkzTAND.MainActivity;
import com.zaldatra.sgkzTAND.UnityFuncId;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import static com.EldaLio.module.user.UserScreens.*;
import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 and 12: the user centre, the user info and how the panel goes back and closes. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the logout runs last: after it, a login opens the switch-account page
public class AccountCentreTest {

    @Test
    public void zUserCentreRowsOpenTheirScreensAndSwitchAccountLogsOut() {
        MainActivity game = loginNewUser();
        // Lgame.closeChangeAccount(false) is called before the centre opens, so the switch-account
        // row is exercised with that setting in place.
        Lgame.closeChangeAccount(false);
        BaseAccountActivity a = open(game, 0);
        // Each pair is a row id and the title its screen must show; back has to restore the centre
        // title so every row starts from the same screen.
        String[][] rows = {{"l_user_center_account", "用户信息"}, {"l_user_center_custom_service", "客服"}, {"l_user_center_gift_bag", "礼包"}};
        for (String[] row : rows) {
            click(a, row[0]);
            assertEquals(row[1], text(a, "l_account_base_title"));
            click(a, "l_account_base_back");
            assertEquals("用户中心", text(a, "l_account_base_title"));
        }
        click(a, "l_user_center_switch_account");
        assertTrue(a.isFinishing());
        // getNextStartedActivity returns the first Intent the game activity started that the test
        // has not yet taken, here the switch-account page.
        assertEquals(SwitchAccountActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userInfoShowsTheAccountCopiesTheUserIdAndOpensItsRows() throws Exception {
        MainActivity game = loginNewUser();
        // msg parses the ON_LOGIN message sent to Unity as JSON, and userName and userCode come
        // from it.
        JSONObject login = msg(UnityFuncId.ON_LOGIN);
        BaseAccountActivity a = open(game, 1);
        assertEquals("当前账号:" + login.getString("userName"), text(a, "l_account_base_account_name"));
        click(a, "l_user_info_account_id");
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clicking the account id row puts userCode on the clipboard as the first item of the
        // primary clip.
        assertEquals(login.getString("userCode"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A fresh user has no phone bound, so the unbind row stays hidden.
        assertEquals(View.GONE, view(a, "l_user_info_unbind_phone").getVisibility());
        String[][] rows = {{"l_user_info_change_pwd", "修改密码"}, {"l_user_info_bind_phone", "绑定手机"},
                {"l_user_info_real_name_verify", "实名制认证"}, {"l_user_info_recharge_record", "充值记录"}};
        for (String[] row : rows) {
            click(a, row[0]);
            assertEquals(row[1], text(a, "l_account_base_title"));
            click(a, "l_account_base_back");
        }
    }

    @Test
    public void backKeyPopsToThePreviousScreenThenCloses() {
        // Opens centre, then user info, then change password; the three backs below step through
        // user info, then the centre, then finish the activity.
        BaseAccountActivity a = open(loginNewUser(), 0);
        click(a, "l_user_center_account");
        click(a, "l_user_info_change_pwd");
        back(a);
        assertEquals("用户信息", text(a, "l_account_base_title"));
        back(a);
        assertEquals("用户中心", text(a, "l_account_base_title"));
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aScreenOpenedDirectlyClosesOnBack() {
        MainActivity game = loginNewUser();
        // Types 3, 5, 7 and 8 are customer service, bind phone, gifts and bind account; opened as
        // the first screen there is nothing beneath, so one back must finish.
        for (int type : new int[]{3, 5, 7, 8}) {
            BaseAccountActivity a = open(game, type);
            back(a);
            assertTrue("showingType " + type, a.isFinishing());
        }
    }

    private static void back(BaseAccountActivity a) {
        // Both halves of the key press are dispatched as a real key would deliver them; idle then
        // runs the screen change the back caused.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
