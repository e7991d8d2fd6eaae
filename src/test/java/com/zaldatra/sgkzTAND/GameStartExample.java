/*
 * Starts the game once through GameHost and prints which screen MainActivity opened and every
 * message Unity received. funcName maps each message's funcId back to the name of the UnityFuncId
 * constant holding that value, so the output can be read without the id table.
 */
package com.zaldatra.sgkzTAND;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the hosts' part and no more. GameHost starts the backend stand-in and points the SDK at
 * it, launches the game's MainActivity under Robolectric (Android's host) and calls SdkHelper.Init/SdkInit()
 * as Unity would; this prints the screen that opened and every message Unity received.
 * Run: mvn -B test -Dtest=GameStartExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartExample {

    @Test
    public void start() throws Exception {
        MainActivity game = GameHost.startGame();
        // Null when the game started no activity, which prints "none".
        Intent opened = shadowOf(game).getNextStartedActivity();
        System.out.println("screen opened: " + (opened == null ? "none" : opened.getComponent().getClassName()));
        for (String[] m : UnityPlayer.getSentMessages()) {
            System.out.println("Unity received: " + funcName(m[2]) + " " + m[0] + "." + m[1] + "(" + m[2] + ")");
        }
        // server() keeps the field set after this, so later calls in the same JVM get the stopped
        // server back.
        GameHost.server().shutdown();
    }

    /** The UnityFuncId constant a message carries. */
    private static String funcName(String message) throws Exception {
        // Returns the first public field of UnityFuncId whose int value equals the id. If no field
        // matches, it returns the number as text.
        int id = new JSONObject(message).getInt("funcId");
        for (Field f : UnityFuncId.class.getFields()) {
            if (f.getInt(null) == id) {
                return f.getName();
            }
        }
        return String.valueOf(id);
    }
}
