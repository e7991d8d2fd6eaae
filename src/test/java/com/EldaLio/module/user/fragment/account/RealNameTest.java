/*
 * With IDCardKey 0 in the login answer, a fresh registration leads through a notice to the
 * real-name page. There, close does nothing, and a malformed id is refused on the screen. A valid
 * id completes the held login to Unity. The second test reopens the page from user info and finds
 * the stored name and id shown read-only. Back there returns to user info without sending a second
 * ON_LOGIN, and close then finishes the activity.
 */
package com.EldaLio.module.user.fragment.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.EldaLio.sdk.OkGameSdk;
import com.unity3d.player.UnityPlayer;
import com.zaldatra.sgkzTAND.MainActivity;
import com.zaldatra.sgkzTAND.SdkHelper;
import com.zaldatra.sgkzTAND.UnityFuncId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.EldaLio.module.user.UserScreens.*;
import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.junit.Assert.*;

/** Job 8, and job 12's real-name page: with the server asking for real names (IDCardKey 0). */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Test
    public void forcedRealNameCannotBeClosedAndReportsAMinor() {
        BaseAccountActivity page = registerToTheRealNamePage();
        // Close is ignored while a real name is required: the page stays open.
        click(page, "l_account_base_close");
        assertFalse(page.isFinishing());
        type(page, "l_real_name_input_name", "张三");
        type(page, "l_real_name_input_id", "1101011990");
        // A 10-digit id fails the format check on the screen, and the 18-digit one below passes
        // it.
        clickFor(page, "l_real_name_ensure", "身份证号码格式错误");
        type(page, "l_real_name_input_id", "110101201501010011");
        click(page, "l_real_name_ensure");
        // Submitting the real name is what lets the registration's login reach Unity.
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        assertTrue(page.isFinishing());
        SdkHelper.RealNameCheck();
        // After the check, REAL_NAME_STA must report status "1" for the id entered.
        assertTrue(unity(UnityFuncId.REAL_NAME_STA).contains("\"status\":\"1\""));
    }

    @Test
    public void aVerifiedUserSeesTheStoredNameThenBacksOutAndCloses() {
        BaseAccountActivity page = registerToTheRealNamePage();
        type(page, "l_real_name_input_name", "李四");
        type(page, "l_real_name_input_id", "110101199001010015");
        click(page, "l_real_name_ensure");
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        // The finished real-name page only serves as the context for the Intent that opens user
        // info.
        BaseAccountActivity a = open(page, 1);
        click(a, "l_user_info_real_name_verify");
        // The stored id arrives after a request, so the test waits for it before comparing name
        // and id.
        waitFor(() -> text(a, "l_real_name_input_id").equals("110101199001010015"));
        assertEquals("李四", text(a, "l_real_name_input_name"));
        assertEquals(View.GONE, view(a, "l_real_name_ensure").getVisibility());
        // Clearing Unity's messages here means any ON_LOGIN found later came from the back or
        // close.
        UnityPlayer.clearSentMessages();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("用户信息", text(a, "l_account_base_title"));
        assertEquals(0, OkGameSdk.getInstance().getRealNameFlag());
        click(a, "l_account_base_close");
        assertTrue(a.isFinishing());
        // the page was only popped off the user info: no second login reaches Unity
        assertNull(unity(UnityFuncId.ON_LOGIN));
    }

    /** Registers on the login screens with real names required, and opens the page the notice leads to. */
    private static BaseAccountActivity registerToTheRealNamePage() {
        // The login answer carries IDCardKey 0, which makes the real-name page mandatory.
        server().setLoginField("IDCardKey", 0);
        Activity login = next(startGame());
        click(login, "k_frg_login_first_account_login");
        Activity account = next(login);
        click(account, "k_frg_login_account_pwd_register");
        click(account, "k_account_register_now");
        waitFor(() -> dialogShown());
        answer(DialogInterface.BUTTON_POSITIVE);
        // The notice's positive button starts the real-name page from the SDK's current activity,
        // and next() returns it.
        return next(OkGameSdk.getInstance().activity);
    }
}
