/*
 * A Robolectric test covers the floating ball the SDK adds to the game's window. A tap opens the
 * account centre and hides the ball until the game resumes. Dropping the ball on the hide zone
 * asks whether to hide it for good, and a shake of the accelerometer shows it again. Touches go
 * straight to the ball's content view at raw screen positions, and the ball is found among the
 * views the window manager holds. Resume and pause are driven through instrumentation, which is
 * how the ball's visibility is switched.
 */
package com.EldaLio.module.point;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerImpl;

import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.DialogUtils;
import com.zaldatra.sgkzTAND.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    @Test
    public void ballOpensAccountCentreHidesOnDropAndComesBackOnShake() throws Exception {
        Activity game = GameHost.loginNewUser();
        FloatBallView ball = ball(game);
        assertEquals(View.VISIBLE, ball.getVisibility());

        // A down and an up at the same point make a tap, not a drag.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        Activity centre = GameHost.next(game);
        assertTrue(centre instanceof BaseAccountActivity);
        // The centre opens on showingType 0, and the ball hides while it is in front.
        assertEquals(0, centre.getIntent().getIntExtra("showingType", -1));
        hidden(ball);

        // the game's onResume/onPause hand the lifecycle to Lgame
        getInstrumentation().callActivityOnResume(game);
        // Resuming the game shows the ball again.
        assertEquals(View.VISIBLE, ball.getVisibility());

        dropOnHideZone(game, ball);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // floatLocked is set while the hide dialog is up.
        assertTrue(dialog.isShowing() && DialogUtils.floatLocked);
        // Cancelling the dialog keeps the ball visible.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GameHost.idle();
        assertEquals(View.VISIBLE, ball.getVisibility());
        // after the cancel a tap is a tap again: the account centre, no second hide dialog
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(GameHost.next(game) instanceof BaseAccountActivity);
        // DialogUtils reports nothing showing, so the tap did not raise a second hide dialog.
        assertFalse(DialogUtils.isShowing());
        hidden(ball);
        getInstrumentation().callActivityOnResume(game);

        dropOnHideZone(game, ball);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming hides the ball, and a later resume leaves it hidden.
        hidden(ball);
        getInstrumentation().callActivityOnResume(game);
        assertEquals(View.GONE, ball.getVisibility());

        // a shake
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // A zero reading first gives the next reading something to compare against.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 0}).build());
        Thread.sleep(150); // readings less than 100 ms apart are ignored
        // A large change on every axis, more than 100 ms after the first reading, counts as a
        // shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{100, 100, 100}).build());
        GameHost.idle();
        assertEquals(View.VISIBLE, ball.getVisibility());

        // Pausing the game hides the ball again.
        getInstrumentation().callActivityOnPause(game);
        hidden(ball);
    }

    private static android.app.Instrumentation getInstrumentation() {
        return androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
    }

    /** The ball shrinks for 200 ms before it is gone. */
    private static void hidden(FloatBallView ball) {
        GameHost.waitFor(() -> ball.getVisibility() == View.GONE);
    }

    private static FloatBallView ball(Activity game) {
        List<FloatBallView> balls = new ArrayList<>();
        // Robolectric's shadow of the window manager lists the views added to the game's window.
        ShadowWindowManagerImpl wm = Shadow.extract((WindowManagerImpl) game.getWindowManager());
        for (View v : wm.getViews()) {
            if (v instanceof FloatBallView) {
                balls.add((FloatBallView) v);
            }
        }
        // The test expects exactly one ball; a second one in the window fails here.
        assertEquals(1, balls.size());
        return balls.get(0);
    }

    private static void dropOnHideZone(Activity game, FloatBallView ball) {
        // The drag leaves the start, passes a point far from it, and is released at the middle of
        // the screen's width near the top, where the drop asks to hide.
        int middle = game.getResources().getDisplayMetrics().widthPixels / 2;
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 200, 300);
        touch(ball, MotionEvent.ACTION_MOVE, middle, 20);
        touch(ball, MotionEvent.ACTION_MOVE, middle + 10, 20);
        touch(ball, MotionEvent.ACTION_UP, middle + 10, 20);
    }

    /** A finger on the ball's content view, at raw screen position (x, y). */
    private static void touch(FloatBallView ball, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both the current uptime, and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        ball.getChildAt(0).dispatchTouchEvent(event);
        // Idling after each event lets posted work, such as the hide animation or an activity
        // start, run before the next event.
        GameHost.idle();
    }
}
