/*
 * Covers Unity's calls while no one is logged in, and the logout. Before login, CreateRole and
 * EnterGame must send no role request, and pay must show the login toast. After a logout, the
 * switch-account page's enter-game button must log the same account back in, which Unity sees as
 * ON_LOGIN with the same userCode.
 */
package com.zaldatra.sgkzTAND;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.junit.Assert.*;

/** Unity's calls while no one is logged in, and the logout; their own JVM, as a login stays for the JVM's life. */
@RunWith(RobolectricTestRunner.class)
public class SdkHelperLoggedOutTest {

    @Test
    public void beforeLoginNoRoleIsSentAndPayAsksForLogin() {
        MainActivity game = startGame();
        int before = server().received("Basic/Role").size();
        SdkHelper.CreateRole("hero");
        SdkHelper.EnterGame("hero");
        // Runs the looper for 2 s of wall-clock time, longer than the one-second request debounce,
        // so a role request would have arrived by then.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(before, server().received("Basic/Role").size());
        game.payWithOneYuan(null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutOpensTheSwitchAccountPageWhoseLoginReachesUnity() throws Exception {
        MainActivity game = loginNewUser();
        String userCode = msg(UnityFuncId.ON_LOGIN).getString("userCode");
        SdkHelper.SdkLogout();
        idle();
        Activity page = next(game);
        assertEquals("com.EldaLio.module.login.SwitchAccountActivity", page.getClass().getName());
        // Cleared so the wait below sees only the ON_LOGIN from this new login.
        UnityPlayer.clearSentMessages();
        click(page, "k_frg_login_account_switch_enter_game");
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        assertEquals(userCode, msg(UnityFuncId.ON_LOGIN).getString("userCode"));
    }
}
