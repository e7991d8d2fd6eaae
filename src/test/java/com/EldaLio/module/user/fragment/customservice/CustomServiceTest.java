/*
 * Each customer-service row asks for confirmation, then starts an Intent built from the init
 * answer: a chat link, a group link and an ACTION_CALL to the service number.
 */
package com.EldaLio.module.user.fragment.customservice;

import android.content.DialogInterface;
import android.content.Intent;

import com.EldaLio.module.user.fragment.account.BaseAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.EldaLio.module.user.UserScreens.*;
import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the customer-service rows start QQ chat, the QQ group and a call, from the init answer's numbers. */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceTest {

    @Test
    public void serviceRowsStartQqChatQqGroupAndACall() {
        // The chat link is set in the init answer, and the chat row must start an Intent with
        // exactly this data.
        server().setInitField("QQUrl", "mqqwpa://im/chat?chat_type=wpa&uin=10000");
        BaseAccountActivity a = open(loginNewUser(), 3);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000", started(a, "l_frg_custom_service_qq_layout").getDataString());
        // The group number and the phone number come from the backend's default init answer.
        assertTrue(started(a, "l_frg_custom_service_qqGroup_layout").getDataString().contains("uin=100000000&card_type=group"));
        Intent call = started(a, "l_frg_custom_service_phone_layout");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    /** Taps a row, confirms, and returns the Intent it started. */
    private static Intent started(BaseAccountActivity a, String row) {
        click(a, row);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The confirmation's positive button starts the Intent; this returns the next one the
        // activity started.
        return shadowOf(a).getNextStartedActivity();
    }
}
