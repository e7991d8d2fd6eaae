package com.unity3d.player;

import android.content.Context;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's {@code com.unity3d.player.UnityPlayer} (part of Unity's Android export, not rebuilt
 * here): the view the game runs in. Only the members the app calls: {@link #injectEvent} and the static
 * {@link #UnitySendMessage}, which keeps what it was sent, in order, for a run or test to read.
 */
public class UnityPlayer extends FrameLayout {
    private static final List<String[]> sentMessages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Hands an input event to the game, which takes every event it is given.
     */
    public boolean injectEvent(InputEvent event) {
        // The event reaches no game in this stub and the answer is always true, whereas Unity's
        // player passes the event on to the running game.
        return true;
    }

    /**
     * Calls {@code method(message)} on the game object named {@code object} in the game's scene.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        // No game object gets the message in this stub; Unity delivers it to the named object's
        // method.
        synchronized (sentMessages) {
            sentMessages.add(new String[]{object, method, message});
        }
    }

    /**
     * Stand-in only: the messages sent so far, oldest first, each as {object, method, message}.
     */
    public static List<String[]> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }

    /**
     * Stand-in only: forgets the messages sent so far.
     */
    public static void clearSentMessages() {
        synchronized (sentMessages) {
            sentMessages.clear();
        }
    }
}
