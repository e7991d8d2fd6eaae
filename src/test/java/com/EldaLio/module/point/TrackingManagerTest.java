/*
 * Checks that the floating ball exists once per activity. Attaching the same activity twice leaves
 * one ball, and attaching a second activity leaves that one as the only owner. Destroying the
 * second activity through Lgame removes its ball. balls() reads the window views of whatever
 * activity OkGameSdk currently holds, so the test sets that field before each attach and
 * assertion.
 */
package com.EldaLio.module.point;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManagerImpl;

import com.EldaLio.common.Lgame;
import com.EldaLio.sdk.OkGameSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TrackingManagerTest {

    @Test
    public void oneBallPerActivityGoneWithItsActivity() {
        TrackingManager manager = TrackingManager.getInstance();
        // Toggling the ball before any activity is attached starts the test hidden, and it fails
        // if the toggles throw with nothing attached.
        manager.showFloat();
        manager.hideFloat();

        Activity first = Robolectric.setupActivity(Activity.class);
        // balls() finds windows through OkGameSdk's activity, so that field must name the activity
        // under test before asserting.
        OkGameSdk.getInstance().activity = first;
        manager.attach(first);
        // Attaching the same activity twice must still leave a single ball on its window, not two.
        manager.attach(first);
        assertEquals(Collections.singletonList(first), balls());

        Activity second = Robolectric.setupActivity(Activity.class);
        // The second activity goes through Lgame.onCreate, so the later Lgame.onDestroy has a
        // matching start to end.
        Lgame.onCreate(second);
        OkGameSdk.getInstance().activity = second;
        manager.attach(second);
        // After the switch only the second activity owns a ball; the first one's ball does not
        // stay alongside it.
        assertEquals(Collections.singletonList(second), balls());

        Lgame.onDestroy(second);
        assertEquals(Collections.emptyList(), balls());
        // Once the last ball is gone, showing and hiding again run with no owner and must not
        // throw.
        manager.showFloat();
        manager.hideFloat();
    }

    /** The activity of each ball on a window. */
    private static List<Context> balls() {
        List<Context> owners = new ArrayList<>();
        // The window manager's shadow lists every view added through it, and a FloatBallView's
        // context tells which activity owns that ball.
        ShadowWindowManagerImpl windows = Shadow.extract((WindowManagerImpl) OkGameSdk.getInstance().activity.getWindowManager());
        for (View v : windows.getViews()) {
            if (v instanceof FloatBallView) {
                owners.add(v.getContext());
            }
        }
        return owners;
    }
}
