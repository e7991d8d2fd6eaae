package com.zaldatra.sgkzTAND;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Unity's calls while no one is logged in, and the logout; their own JVM, as a login stays for the JVM's life. */
@RunWith(RobolectricTestRunner.class)
public class SdkHelperLoggedOutTest {

    @Test
    public void beforeLoginNoRoleIsSentAndPayAsksForLogin() {
        MainActivity game = startGame();
        int before = server().received("Basic/Role").size();
        SdkHelper.CreateRole("hero");
        SdkHelper.EnterGame("hero");
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(before, server().received("Basic/Role").size());
        game.payWithOneYuan(null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutOpensTheSwitchAccountPage() {
        MainActivity game = loginNewUser();
        SdkHelper.SdkLogout();
        idle();
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals("com.EldaLio.module.login.SwitchAccountActivity", opened.getComponent().getClassName());
    }
}
