/*
 * Drives MainActivity from the Android side and reads the funcIds Unity received as a result. The
 * first test runs lifecycle calls and compares the exact id sequence. The second uses the back
 * key: cancel keeps the game, and exit finishes it while a temporary SecurityManager refuses the
 * process exit.
 */
package com.zaldatra.sgkzTAND;

import android.app.Dialog;
import android.view.KeyEvent;

import com.EldaLio.utils.ResourceUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.junit.Assert.*;

/** The game's activity driven from Android's side: its lifecycle and the back key. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The funcId of each message Unity got. */
    private static List<String> funcIds() {
        List<String> ids = new ArrayList<>();
        for (String m : unityMessages()) {
            // Keeps only the digits after funcId by replacing the whole message with them. A
            // message not matching the pattern is kept unchanged.
            ids.add(m.replaceAll("\\{\"funcId\":(\\d+).*", "$1"));
        }
        return ids;
    }

    @Test
    public void lifecycleReachesUnityInOrder() {
        UnityPlayer.clearSentMessages();
        // Seven lifecycle calls must produce exactly these six messages in this order.
        Robolectric.buildActivity(MainActivity.class).create().start().resume().pause().resume().pause().stop();
        assertEquals("[10, 9, 11, 9, 11, 8]", funcIds().toString());
    }

    @Test
    public void backKeyStopsThenCancelResumesAndExitFinishes() {
        MainActivity game = startGame();
        UnityPlayer.clearSentMessages();
        // True means the key was consumed. Showing the dialog sends 8, and cancelling sends 9,
        // which gives the "[8, 9]" checked below.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(ResourceUtils.getIdResId(game, "dialog_cancel")).performClick();
        idle();
        assertEquals("[8, 9]", funcIds().toString());
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // the process kill that follows "exit" is the host's: refused here so the test JVM lives on
        SecurityManager host = new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        };
        System.setSecurityManager(host);
        try {
            ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getIdResId(game, "dialog_exit")).performClick();
        } finally {
            // Removed in finally, so the manager never outlives this click, whatever the click
            // throws.
            System.setSecurityManager(null);
        }
        // The activity must be finishing after exit, even though the process was not killed.
        assertTrue(game.isFinishing());
    }
}
