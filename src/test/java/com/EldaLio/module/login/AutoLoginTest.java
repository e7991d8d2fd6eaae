/*
 * Tests the first page's fast game and the stored-user dialog that logs a returning player in
 * again. setUp gives every test a fresh ANDROID_ID, and fastGame and restart share the path from
 * startGame to the first page. The tenth-login tests preset a per-type counter in LocalUserStore
 * just below the threshold. They then log in from the dialog and check that the counter drops back
 * to 0. Account, phone and refused logins are checked through the stub server's last request,
 * Unity's ON_LOGIN message and the page opened next.
 */
package com.EldaLio.module.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.EldaLio.common.LApplication;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.login.account.LoginFirstFragment;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.ResourceUtils;
import com.zaldatra.sgkzTAND.UnityFuncId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.EldaLio.module.login.LoginSteps.*;
import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The first page's fast game (job 6) and its dialog that logs a stored user in again (job 7). */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    /**
     * answer matches this text as a substring of the dialog message.
     */
    private static final String REMINDER = "请尽快绑定您的手机";

    @Before
    public void setUp() {
        reset();
        // A new id per test, so no two tests run fast game on the same device id.
        deviceId(unique("device"));
    }

    /** Taps fast game on a new game's first page and confirms, until the bind-phone reminder; "快速游戏" enters the game. */
    private static void fastGame() {
        click(next(startGame()), "k_frg_login_first_fast_game");
        // Confirms the fast-game tip and then declines the bind-phone reminder, which lets the
        // login go on into the game.
        answer(GlobalConfig.fastGameTip, DialogInterface.BUTTON_POSITIVE);
        answer(REMINDER, DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
    }

    /** The game starts again: its first page. */
    private static Activity restart() {
        return next(startGame());
    }

    @Test
    public void fastGameLogsInAGuestWithAGeneratedPassword() {
        Activity login = next(startGame());
        click(login, "k_frg_login_first_fast_game");
        // The tip is first declined and the button tapped again, so backing out of the tip is
        // covered before the run that logs in.
        answer(GlobalConfig.fastGameTip, DialogInterface.BUTTON_NEGATIVE);
        click(login, "k_frg_login_first_fast_game");
        answer(GlobalConfig.fastGameTip, DialogInterface.BUTTON_POSITIVE);
        answer(REMINDER, DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        assertFalse(server().received("Basic/FastLogin").isEmpty());
        LoginUser stored = lastStored();
        assertEquals(LoginUser.LoginType.FAST_LOGIN, stored.getType());
        // The guest's generated password must be exactly six digits.
        assertTrue(stored.getPsw(), stored.getPsw().matches("\\d{6}"));
        assertTrue(unity(UnityFuncId.ON_LOGIN).contains("\"userName\":\"" + stored.getName() + "\""));
    }

    private static int count(String key) {
        // The default of -1 tells a counter that was never written apart from one reset to 0.
        return LocalUserStore.getInt(LApplication.getAppContext(), key, -1);
    }

    /** A stored guest logging in again from the dialog counts its logins; the tenth brings the reminder, whose 绑定手机 opens the bind-phone page. */
    @Test
    public void storedGuestIsRemindedToBindAPhoneOnItsTenthLogin() {
        fastGame();
        // Trace: the counter is preset to 8, and the first dialog login makes it 9. The second
        // makes it 10, which brings the reminder and resets the counter to 0.
        LocalUserStore.putInt(LApplication.getAppContext(), LoginFirstFragment.LOGIN_COUNT_KEY, 8);
        restart();
        clickIn(loginDialog(), "l_dialog_login_enter");
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        assertEquals(9, count(LoginFirstFragment.LOGIN_COUNT_KEY));

        Activity login = restart();
        clickIn(loginDialog(), "l_dialog_login_enter");
        answer(REMINDER, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        assertEquals(0, count(LoginFirstFragment.LOGIN_COUNT_KEY));
        // The bind-phone page is recognised by the showingType extra on the activity started from
        // the first page.
        assertEquals(5, shadowOf(login).getNextStartedActivity().getIntExtra("showingType", -1));
    }

    /** An account without a phone logging in again from the dialog is reminded on its tenth login; 取消 enters the game. */
    @Test
    public void storedAccountWithoutAPhoneIsRemindedOnItsTenthLogin() {
        register(unique("cnt"), "secret33");
        // Preset to 9, so this single dialog login is the tenth.
        LocalUserStore.putInt(LApplication.getAppContext(), LoginFirstFragment.ACCOUNT_LOGIN_COUNT_KEY, 9);
        restart();
        clickIn(loginDialog(), "l_dialog_login_enter");
        answer(REMINDER, DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        assertEquals(0, count(LoginFirstFragment.ACCOUNT_LOGIN_COUNT_KEY));
    }

    @Test
    public void dialogLogsTheStoredUserInAgain() {
        String account = unique("dlg");
        register(account, "secret55");
        restart();
        Dialog dialog = loginDialog();
        // The dialog must show the stored account's name before it is used.
        TextView name = dialog.findViewById(ResourceUtils.getIdResId(RuntimeEnvironment.getApplication(), "l_dialog_login_account"));
        assertEquals(account, name.getText().toString());
        clickIn(dialog, "l_dialog_login_enter");
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        assertEquals(account, lastSent("Basic/Login").get("Account"));
        assertTrue(unity(UnityFuncId.ON_LOGIN).contains("\"userName\":\"" + account + "\""));
    }

    /** A stored phone user logs in again with its last code (Basic/CodeLogin, flag 1). */
    @Test
    public void dialogLogsAStoredPhoneUserInWithItsCode() {
        // "15" is followed by a number from 100000000 to 999999999, giving eleven digits. For
        // example, a remainder of 42 gives 15100000042.
        String phone = "15" + (100000000 + System.nanoTime() % 900000000);
        phoneLogin(phone);
        restart();
        clickIn(loginDialog(), "l_dialog_login_enter");
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        assertEquals("1", lastSent("Basic/CodeLogin").get("Flag"));
        assertTrue(unity(UnityFuncId.ON_LOGIN).contains("\"userName\":\"" + phone + "\""));
    }

    /** A stored login the server refuses opens the account page with the account filled in. */
    @Test
    public void refusedStoredLoginOpensTheAccountPageFilledIn() {
        String account = unique("old");
        register(account, "secret44");
        // Overwrites the stored record with a password the server never accepted for this account,
        // so the dialog login is refused.
        LocalUserStore.saveLoginUser(RuntimeEnvironment.getApplication(), new LoginUser(account, "changed44", LoginUser.LoginType.ACCOUNT_PWD));
        Activity login = restart();
        clickIn(loginDialog(), "l_dialog_login_enter");
        waitFor(() -> "账号或密码错误".equals(toast()));
        Activity page = next(login);
        assertEquals(account, text(page, "k_frg_login_account_pwd_account_input"));
        // A refused login must never reach Unity.
        assertNull(unity(UnityFuncId.ON_LOGIN));
    }
}
