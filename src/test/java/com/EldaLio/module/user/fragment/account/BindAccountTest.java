/*
 * Covers binding an account on showingType 8. A guest binds an account, confirms it in a dialog,
 * and must then log in with it. A mismatched password repeat is refused before any dialog, and an
 * already-registered user is refused by the backend while the page stays open. A bind reply that
 * arrives after the page is destroyed must still update GlobalConfig and leave no crash log.
 * guest() gives each test its own device id, so each gets a separate guest account.
 */
package com.EldaLio.module.user.fragment.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.EldaLio.config.GlobalConfig;
import com.zaldatra.sgkzTAND.MainActivity;
import com.zaldatra.sgkzTAND.UnityFuncId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.EldaLio.module.user.UserScreens.*;
import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.junit.Assert.*;

/** Job 7: a guest binds an account and logs in with it; an account is bound once. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {

    @Test
    public void aGuestBindsAnAccountAndLogsInWithIt() {
        // A device id used by no other test gives this test a guest of its own.
        BaseAccountActivity a = open(guest("guest-device-1"), 8);
        type(a, "l_frg_change_account_input", "myacct01");
        type(a, "l_frg_change_account_pwd_once_input", "secret1");
        type(a, "l_frg_change_account_pwd_twice_input", "secret1");
        click(a, "l_real_name_ensure");
        // The ensure button only asks for confirmation; the positive answer is what sends the
        // bind.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(a::isFinishing);
        assertTrue(loginAgain().contains("\"userName\":\"myacct01\""));
        assertEquals("myacct01", sent("Basic/Login", "Account"));
    }

    @Test
    public void mismatchedPasswordsAskNothingAndARegisteredAccountIsRefused() {
        // A registered user rather than a guest, so the backend refuses the bind and the page
        // stays open.
        BaseAccountActivity a = open(loginNewUser(), 8);
        type(a, "l_frg_change_account_input", "other001");
        type(a, "l_frg_change_account_pwd_once_input", "secret1");
        type(a, "l_frg_change_account_pwd_twice_input", "secret2");
        clickFor(a, "l_real_name_ensure", "两次密码不一致，请重新输入");
        // The password mismatch is caught before the confirm dialog, so none appears.
        assertFalse(dialogShown());
        type(a, "l_frg_change_account_pwd_twice_input", "secret1");
        click(a, "l_real_name_ensure");
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "此账号只可绑定一次".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aBindAnsweredAfterThePageClosedIsSavedWithoutACrash() {
        ActivityController<BaseAccountActivity> page = Robolectric.buildActivity(BaseAccountActivity.class,
                new Intent(guest("guest-device-2"), BaseAccountActivity.class).putExtra("showingType", 8)).setup();
        BaseAccountActivity a = page.get();
        type(a, "l_frg_change_account_input", "myacct02");
        type(a, "l_frg_change_account_pwd_once_input", "secret2");
        type(a, "l_frg_change_account_pwd_twice_input", "secret2");
        click(a, "l_real_name_ensure");
        // The confirm click and the whole pause, stop and destroy run while the server object is
        // locked, so the page is destroyed before the lock is released.
        synchronized (server()) { // the backend answers once the page is closed
            answer(DialogInterface.BUTTON_POSITIVE);
            page.pause().stop().destroy();
        }
        // GlobalConfig.userName becoming the new account shows the late reply was handled.
        waitFor(() -> "myacct02".equals(GlobalConfig.userName)); // the answer came
        // An uncaught exception would be written to this log under external storage, so its
        // absence means the late answer did not crash.
        File crashLog = new File(Environment.getExternalStorageDirectory(), a.getPackageName() + "/crash_log_file_name.log");
        assertFalse("the late answer crashed the game", crashLog.exists());
        assertTrue(loginAgain().contains("\"userName\":\"myacct02\""));
    }

    /** Starts the game on this device (ANDROID_ID) and enters as its guest (fast game), until Unity gets ON_LOGIN. */
    private static MainActivity guest(String device) {
        // Setting ANDROID_ID before the game starts decides which guest the fast-game login enters
        // as.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        MainActivity game = startGame();
        Activity login = next(game);
        click(login, "k_frg_login_first_fast_game");
        // Confirms the first dialog after fast game, then waits for a second dialog and declines
        // it before the login completes.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> dialogShown());
        answer(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        return game;
    }
}
