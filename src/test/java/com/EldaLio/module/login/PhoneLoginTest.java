/*
 * Exercises the phone login flows: phone and SMS code, the code page's refusals and resend
 * countdown, password reset by code followed by phone and password login, and the reset page's
 * refusals. Numbers come from newPhone and codes from the stub server's lastSmsCode, so each login
 * uses the code that was really requested. Requests are checked through the fields the stub server
 * received, such as the Type of each General/MobileCode request. Success shows as ON_LOGIN
 * reaching Unity, or as the page finishing with GlobalConfig.isLogin set.
 */
package com.EldaLio.module.login;

import android.app.Activity;
import android.widget.TextView;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.user.LoginUser;
import com.zaldatra.sgkzTAND.MainActivity;
import com.zaldatra.sgkzTAND.UnityFuncId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.EldaLio.module.login.LoginSteps.*;
import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.junit.Assert.*;

/** Phone + SMS code login (job 4), password reset by SMS code (job 10) and phone + password login (job 5). */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Before
    public void setUp() {
        reset();
    }

    private static String newPhone() {
        // "13" is followed by a number from 100000000 to 999999999, giving eleven digits. For
        // example, a remainder of 7 gives 13100000007.
        return "13" + (100000000 + System.nanoTime() % 900000000);
    }

    @Test
    public void phoneAndSmsCodeLogIn() {
        String phone = newPhone();
        Activity page = open(next(startGame()), "k_frg_login_first_phone_login");
        requestCode(page, phone);
        // A code requested for login carries Type 5, while the reset page's request carries 4.
        assertEquals("5", lastSent("General/MobileCode").get("Type"));
        assertEquals(phone, text(page, "k_frg_login_phone_code_phone_num"));

        String code = server().lastSmsCode(phone);
        type(page, "k_frg_login_phone_code_input", code);
        click(page, "k_frg_login_phone_code_login");
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        assertTrue(unity(UnityFuncId.ON_LOGIN).contains("\"userName\":\"" + phone + "\""));
        LoginUser stored = lastStored();
        assertEquals(phone, stored.getName());
        // A phone-code user is stored with the code itself as its password.
        assertEquals(code, stored.getPsw());
        assertEquals(LoginUser.LoginType.PHONE_CODE, stored.getType());
    }

    /** An invalid number and a wrong code get the server's message; the code button counts down, then sends a code that logs in. */
    @Test
    public void phonePagesRefuseBadInputAndResendAfterTheCountdown() {
        String phone = newPhone();
        Activity page = open(next(startGame()), "k_frg_login_first_phone_login");
        type(page, "k_frg_phone_login_phone_num", "12345");
        click(page, "k_frg_phone_login_fetch_code");
        // The malformed number is refused by the server's message, so the test polls for it.
        waitFor(() -> "手机号格式错误".equals(toast()));

        requestCode(page, phone);
        type(page, "k_frg_login_phone_code_input", "000000");
        click(page, "k_frg_login_phone_code_login");
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(unity(UnityFuncId.ON_LOGIN));

        TextView resend = view(page, "k_frg_login_phone_code_fetch_code");
        // During the countdown the button cannot be clicked, and its text is a number followed by
        // "s".
        assertFalse(resend.isClickable());
        assertTrue(resend.getText().toString(), resend.getText().toString().matches("\\d+s"));
        // Advancing the main looper 61 seconds runs the countdown out, and the button becomes
        // clickable again.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(resend.isClickable());
        // The requests are counted first, so the resend is proven by exactly one more request.
        int sent = server().received("General/MobileCode").size();
        click(page, "k_frg_login_phone_code_fetch_code");
        waitFor(() -> server().received("General/MobileCode").size() == sent + 1);
        type(page, "k_frg_login_phone_code_input", server().lastSmsCode(phone));
        click(page, "k_frg_login_phone_code_login");
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
    }

    /** Job 10, then job 5: the password set by SMS code logs in on the phone + password page. */
    @Test
    public void resetPasswordByCodeThenLogInWithPhoneAndPassword() {
        String phone = newPhone();
        MainActivity game = phoneLogin(phone);
        // Clears the stored phone user and the ON_LOGIN message, so the later password login is
        // checked on its own.
        reset();
        Activity login = logout(game);
        Activity find = open(open(login, "k_frg_login_first_account_login"), "k_frg_login_account_pwd_forget_password");
        click(find, "l_frg_find_back_password_layout");
        type(find, "phoneET", phone);
        click(find, "verifyTv");
        waitFor(() -> "验证码已发送".equals(toast()));
        assertEquals("4", lastSent("General/MobileCode").get("Type"));
        type(find, "verifyET", server().lastSmsCode(phone));
        type(find, "passwordET", "newpass1");
        type(find, "againPasswordET", "newpass1");
        click(find, "forgetPasswordBtn");
        waitFor(() -> "密码设置成功".equals(toast()));

        // The phone page is opened from the same login screen after the reset flow.
        Activity page = open(login, "k_frg_login_first_phone_login");
        click(page, "k_frg_phone_login_use_pwd");
        type(page, "k_frg_login_phone_pwd_phone_input", phone);
        type(page, "k_frg_login_phone_pwd_password_input", "newpass1");
        click(page, "k_frg_login_phone_pwd_login");
        waitFor(page::isFinishing);
        assertTrue(GlobalConfig.isLogin);
        assertEquals(phone, lastSent("Basic/Login").get("Account"));
    }

    /** The reset page refuses a bad number, an empty code, a short or unmatched password before any request; a wrong code gets the server's message. */
    @Test
    public void resetPasswordRefusesBadInput() {
        Activity page = open(next(startGame()), "k_frg_login_first_account_login");
        Activity find = open(page, "k_frg_login_account_pwd_forget_password");
        click(find, "l_frg_find_back_password_layout");
        // Only the final click, with a wrong code, is expected to reach the server, so the count
        // should rise by exactly one.
        int resets = server().received("General/MobilePassword").size();
        type(find, "phoneET", "1234");
        click(find, "verifyTv");
        assertEquals("手机号码格式有误", toast());
        // With a bad number and no code typed, the empty code is the refusal shown.
        click(find, "forgetPasswordBtn");
        assertEquals("验证码不能为空", toast());
        type(find, "phoneET", newPhone());
        type(find, "verifyET", "123456");
        type(find, "passwordET", "abc12");
        type(find, "againPasswordET", "abc12");
        click(find, "forgetPasswordBtn");
        assertEquals("密码需6~20位长度", toast());
        // Confirmation first and then a different password, so the two fields differ and the
        // mismatch is refused.
        type(find, "againPasswordET", "abc123");
        type(find, "passwordET", "abc124");
        click(find, "forgetPasswordBtn");
        assertEquals("两次密码不一致", toast());
        type(find, "passwordET", "abc123");
        click(find, "forgetPasswordBtn");
        waitFor(() -> "验证码错误".equals(toast()));
        assertEquals(resets + 1, server().received("General/MobilePassword").size());
    }
}
