/*
 * Drives the account pages through LoginSteps and GameHost as a player would. The tests register
 * with the prefilled random credentials, log in by account and password, pick a stored record from
 * the dropdown, and get refused on bad input. A fixture account is registered first, then reset
 * runs before logout. That way Unity's ON_LOGIN message and lastStored can only be satisfied by
 * the login the test performs afterwards. Outcomes are read from the messages Unity received, the
 * stub server's requests, GlobalConfig.isLogin and LocalUserStore.
 */
package com.EldaLio.module.login;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.user.LoginUser;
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

/** The account pages: register (job 1), account + password login (job 2), the stored-records dropdown (job 3). */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void registerPrefillsARandomAccountLogsInAndStoresIt() {
        Activity page = open(next(startGame()), "k_frg_login_first_account_login");
        click(page, "k_frg_login_account_pwd_register");
        String account = text(page, "k_account_register_account_name");
        String password = text(page, "k_account_register_psw");
        // The prefilled account must be "ok" followed by 14 digits, and the password exactly 10
        // digits. The message argument prints the actual value when the match fails.
        assertTrue(account, account.matches("ok\\d{14}"));
        assertTrue(password, password.matches("\\d{10}"));

        click(page, "k_account_register_now");
        // The ON_LOGIN message to Unity marks a finished login. waitFor polls for it instead of
        // assuming the click completes synchronously.
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        assertTrue(unity(UnityFuncId.ON_LOGIN).contains("\"userName\":\"" + account + "\""));
        LoginUser stored = lastStored();
        assertEquals(account, stored.getName());
        assertEquals(password, stored.getPsw());
        assertEquals(LoginUser.LoginType.ACCOUNT_PWD, stored.getType());
    }

    @Test
    public void accountAndPasswordLogIn() {
        String account = unique("acc");
        MainActivity game = register(account, "secret88");
        // Clears the ON_LOGIN message and the stored users left by register, so the assertions
        // below can only be met by the login performed next.
        reset();
        Activity page = open(logout(game), "k_frg_login_first_account_login");
        // Logout must have cleared the flag; otherwise the assertTrue after the login would prove
        // nothing.
        assertFalse(GlobalConfig.isLogin);
        type(page, "k_frg_login_account_pwd_account_input", account);
        type(page, "k_frg_login_account_pwd_password_input", "secret88");
        click(page, "k_frg_login_account_pwd_login");
        // On this page, success shows as the activity finishing. The Account field of the
        // Basic/Login request and the newly stored user then confirm which account logged in.
        waitFor(page::isFinishing);
        assertTrue(GlobalConfig.isLogin);
        assertEquals(account, lastSent("Basic/Login").get("Account"));
        assertEquals(account, lastStored().getName());
    }

    @Test
    public void dropdownListsStoredAccountsAndFillsThePickedOne() {
        String account = unique("rec");
        MainActivity game = register(account, "secret77");
        reset();
        Activity page = open(logout(game), "k_frg_login_first_account_login");
        click(page, "k_frg_login_account_pwd_userImg");
        ListView rows = dropdown();
        // Exactly one record is expected: the account registered above.
        assertEquals(1, rows.getAdapter().getCount());
        TextView name = row(rows, 0).findViewById(ResourceUtils.getIdResId(page, "item_record"));
        assertEquals(account, name.getText().toString());

        // Picking the row fills both fields, including the stored password, not only the name.
        row(rows, 0).performClick();
        assertEquals(account, text(page, "k_frg_login_account_pwd_account_input"));
        assertEquals("secret77", text(page, "k_frg_login_account_pwd_password_input"));
    }

    /** Empty fields and a short password are refused before any request; a taken account and a wrong password get the server's message, and the right one still logs in. */
    @Test
    public void accountPagesRefuseBadInput() {
        String account = unique("ref");
        MainActivity game = register(account, "secret66");
        reset();
        Activity page = open(logout(game), "k_frg_login_first_account_login");
        click(page, "k_frg_login_account_pwd_login");
        // An empty account is refused at once with a toast, so no waitFor is needed before reading
        // it.
        assertEquals("请输入账号", toast());

        click(page, "k_frg_login_account_pwd_register");
        // The register requests are counted here. The final assertion then shows that the short
        // password sent no request and the taken account sent exactly one.
        int registers = server().received("Basic/AccountRegister").size();
        type(page, "k_account_register_psw", "12345");
        click(page, "k_account_register_now");
        assertEquals("密码不能少于6位数", toast());
        type(page, "k_account_register_account_name", account);
        type(page, "k_account_register_psw", "secret66");
        click(page, "k_account_register_now");
        waitFor(() -> "账号已存在".equals(toast()));
        assertEquals(registers + 1, server().received("Basic/AccountRegister").size());
        // Goes back from the register form to the account login form for the password checks.
        click(page, "k_account_register_back");

        type(page, "k_frg_login_account_pwd_account_input", account);
        type(page, "k_frg_login_account_pwd_password_input", "wrong66");
        click(page, "k_frg_login_account_pwd_login");
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertFalse(GlobalConfig.isLogin);
        // After a wrong password, the same page still accepts the right one without being
        // reopened.
        type(page, "k_frg_login_account_pwd_password_input", "secret66");
        click(page, "k_frg_login_account_pwd_login");
        waitFor(page::isFinishing);
        assertTrue(GlobalConfig.isLogin);
    }
}
