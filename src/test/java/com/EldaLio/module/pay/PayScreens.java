/*
 * Shared player steps for the pay tests: open the pay page from the game, pick a pay type, and
 * move time for the order check. The check's first run is posted to the main looper from a thread
 * of its own. awaitChecksPosted therefore spins on the real clock while the paused looper holds
 * those messages, and seconds then moves the looper's clock so the posted delays fire. Tests call
 * awaitChecksPosted before seconds; otherwise time could pass before the check is queued, and its
 * delay would never run.
 */
package com.EldaLio.module.pay;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.widget.ListView;

import com.EldaLio.utils.PaymentChecker;
import com.zaldatra.sgkzTAND.GameHost;
import com.zaldatra.sgkzTAND.MainActivity;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A player's steps on the pay screens, and the clock the order check runs on, shared by the pay tests.
 */
class PayScreens {

    /** The game pays through Lgame (MainActivity's button); returns the pay page that opens. */
    static Activity openPayPage(MainActivity game) {
        // null stands for the tapped view. The pay page is taken as the next activity the game
        // starts.
        game.payWithOneYuan(null);
        GameHost.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        return GameHost.next(game);
    }

    /** Taps the pay type at this row and "确认支付". */
    static void payWith(Activity page, int row) {
        ListView types = GameHost.view(page, "payTypeListView");
        // Passing the row as both position and id reaches the list's item listener the way a tap
        // would.
        types.performItemClick(types.getChildAt(row), row, row);
        // The selection is made first, so confirm pays with this type.
        GameHost.click(page, "payConfirm");
    }

    /** Waits, the clock standing, until the order checker's own thread has posted this many first checks. */
    static void awaitChecksPosted(int count) {
        // The timeout is 30 seconds of wall time, because the posting thread runs on the real
        // clock, not the looper's.
        long end = System.currentTimeMillis() + 30000;
        while (checksPosted() < count) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Yielding gives the checker's thread time to post. The looper's clock is not moved
            // here.
            Thread.yield();
        }
    }

    private static int checksPosted() {
        // The pending messages are read straight from the queue's private fields, since the queue
        // offers no public way to list them.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        int count = 0;
        // The walk locks the queue object, the same lock MessageQueue takes when it enqueues, so
        // the chain cannot change mid-walk.
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                // A message counts when its Runnable's class name starts with PaymentChecker's
                // name, which also matches that class's inner and anonymous classes.
                if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(PaymentChecker.class.getName())) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Lets the clock run on, as the order check's delays need. */
    static void seconds(int s) {
        // idleFor runs every main-looper message that falls due within s seconds. idle then runs
        // whatever those messages posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
        GameHost.idle();
    }
}
