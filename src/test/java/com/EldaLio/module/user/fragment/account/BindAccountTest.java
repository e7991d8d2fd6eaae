package com.EldaLio.module.user.fragment.account;

import android.app.Activity;
import android.content.DialogInterface;

import com.zaldatra.sgkzTAND.MainActivity;
import com.zaldatra.sgkzTAND.UnityFuncId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.EldaLio.module.user.UserScreens.*;
import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.junit.Assert.*;

/** Job 7: a guest binds an account and logs in with it; an account is bound once. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {

    @Test
    public void aGuestBindsAnAccountAndLogsInWithIt() {
        MainActivity game = startGame();
        Activity login = next(game);
        click(login, "k_frg_login_first_fast_game");
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> dialogShown());
        answer(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        BaseAccountActivity a = open(game, 8);
        type(a, "l_frg_change_account_input", "myacct01");
        type(a, "l_frg_change_account_pwd_once_input", "secret1");
        type(a, "l_frg_change_account_pwd_twice_input", "secret1");
        click(a, "l_real_name_ensure");
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(a::isFinishing);
        assertTrue(loginAgain().contains("\"userName\":\"myacct01\""));
        assertEquals("myacct01", sent("Basic/Login", "Account"));
    }

    @Test
    public void mismatchedPasswordsAskNothingAndARegisteredAccountIsRefused() {
        BaseAccountActivity a = open(loginNewUser(), 8);
        type(a, "l_frg_change_account_input", "other001");
        type(a, "l_frg_change_account_pwd_once_input", "secret1");
        type(a, "l_frg_change_account_pwd_twice_input", "secret2");
        clickFor(a, "l_real_name_ensure", "两次密码不一致，请重新输入");
        assertFalse(dialogShown());
        type(a, "l_frg_change_account_pwd_twice_input", "secret1");
        click(a, "l_real_name_ensure");
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "此账号只可绑定一次".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }
}
