/*
 * Covers the security screens, each starting from a fresh logged-in user. Changing the password
 * with the old one checks length, then the repeat, then the old password, before succeeding.
 * Binding a phone uses a typed SMS code, and a wrong code is refused. A short or already-bound
 * number is refused, and the phone option waits for a bound phone. Changing the password by SMS
 * code must make the next login go by phone number. Unbinding clears GlobalConfig.isBindPhone and
 * offers to bind again. Each flow reaches the backend, which records the MobileCode Type it was
 * asked for.
 */
package com.EldaLio.module.user.fragment.account;

import android.content.DialogInterface;
import android.view.View;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.user.UserManager;
import com.zaldatra.sgkzTAND.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.EldaLio.module.user.UserScreens.*;
import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.junit.Assert.*;

/** Jobs 3 to 6: change the password with the old one or by SMS code, bind a phone, unbind it. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    @Test
    public void changePasswordWithTheOldOne() {
        MainActivity game = loginNewUser();
        // The current password is read from the user UserManager holds after the login.
        String old = UserManager.getInstance().getUser().getPwd();
        BaseAccountActivity a = open(game, 1);
        click(a, "l_user_info_change_pwd");
        click(a, "l_frg_base_change_pwd_password");
        type(a, "oldPasswordET", old);
        type(a, "newPasswordET", "new12");
        type(a, "againPasswordET", "new12");
        // The checks run in a fixed order. "new12" has five characters, below the 6 to 20 rule, so
        // length fails first. "newpass1" passes length but the repeat still says "new12". Once
        // both match, a wrong old password is refused, and only the real one succeeds.
        clickFor(a, "pwdchangesPwdBtn", "密码需6~20位长度");
        type(a, "newPasswordET", "newpass1");
        clickFor(a, "pwdchangesPwdBtn", "两次密码不一致，请重新输入");
        type(a, "againPasswordET", "newpass1");
        type(a, "oldPasswordET", "wrong123");
        clickFor(a, "pwdchangesPwdBtn", "原密码错误");
        type(a, "oldPasswordET", old);
        clickFor(a, "pwdchangesPwdBtn", "密码修改成功");
        // loginAgain must reach ON_LOGIN with the saved login after the change, otherwise its wait
        // never ends.
        loginAgain();
    }

    @Test
    public void bindPhoneFromUserInfo() {
        MainActivity game = loginNewUser();
        BaseAccountActivity a = open(game, 1);
        click(a, "l_user_info_bind_phone");
        type(a, "phoneET", "13800000001");
        typeSmsCode(a, "13800000001");
        // A bind asks for the code with Type "2"; unbinding sends "3" and changing the password by
        // phone sends "4".
        assertEquals("2", sent("General/MobileCode", "Type"));
        // The correct code is kept before the field is overwritten with a wrong one, then typed
        // back.
        String code = text(a, "verifyET");
        type(a, "verifyET", "000000");
        clickFor(a, "bindPhoneBtn", "验证码错误");
        type(a, "verifyET", code);
        clickFor(a, "bindPhoneBtn", "绑定成功");
        // After binding, the bind row hides and the unbind row's screen shows the bound number.
        assertEquals(View.GONE, view(a, "l_user_info_bind_phone").getVisibility());
        click(a, "l_user_info_unbind_phone");
        assertEquals("13800000001", text(a, "phoneET"));
    }

    @Test
    public void aBadOrTakenNumberIsRefusedAndThePhoneRowWaitsForABoundPhone() {
        // A first user takes 13800000004 so the second, fresh user can meet it as an already-bound
        // number.
        bindPhone(loginNewUser(), "13800000004");
        BaseAccountActivity a = open(loginNewUser(), 1);
        click(a, "l_user_info_change_pwd");
        // With no phone bound the change-by-phone option is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, view(a, "l_frg_base_change_pwd_phone").getVisibility());
        click(a, "l_account_base_back");
        click(a, "l_user_info_bind_phone");
        // Counting before typing shows that the seven-digit number is refused on the screen and
        // sends no request.
        int asked = server().received("General/MobileCode").size();
        type(a, "phoneET", "1380000");
        clickFor(a, "verifyTv", "手机号码格式有误");
        assertEquals(asked, server().received("General/MobileCode").size());
        type(a, "phoneET", "13800000004");
        // A well-formed number gets as far as the backend, which refuses it because another
        // account holds it.
        clickFor(a, "verifyTv", "该手机号已绑定其他账号");
    }

    @Test
    public void changePasswordByPhoneCode() {
        MainActivity game = loginNewUser();
        bindPhone(game, "13800000002");
        BaseAccountActivity a = open(game, 1);
        click(a, "l_user_info_change_pwd");
        click(a, "l_frg_base_change_pwd_phone");
        // The change-by-phone screen fills in the bound number itself.
        assertEquals("13800000002", text(a, "phoneET"));
        typeSmsCode(a, "13800000002");
        type(a, "passwordET", "phonepw1");
        type(a, "againpasswordET", "phonepw1");
        assertEquals("4", sent("General/MobileCode", "Type"));
        clickFor(a, "changesUserPasswordBtn", "密码设置成功");
        loginAgain();
        // The saved login after this change sends the phone number as Account.
        assertEquals("13800000002", sent("Basic/Login", "Account"));
    }

    @Test
    public void unbindPhoneThenOfferToBindAgain() {
        MainActivity game = loginNewUser();
        bindPhone(game, "13800000003");
        BaseAccountActivity a = open(game, 1);
        click(a, "l_user_info_unbind_phone");
        typeSmsCode(a, "13800000003");
        assertEquals("3", sent("General/MobileCode", "Type"));
        click(a, "unbindingPhoneBtn");
        // The confirmation dialog appears once the unbind answer arrives; by then isBindPhone is
        // already false, and its positive button opens the bind-phone screen.
        waitFor(() -> dialogShown());
        assertFalse(GlobalConfig.isBindPhone);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("绑定手机", text(a, "l_account_base_title"));
    }
}
