/*
 * A main-looper Handler that passes a message's string payload to its fragment's fillCode.
 * Messages with any other code, or with no payload, are dropped.
 */
package com.EldaLio.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.EldaLio.module.BaseAccountFragment;

/**
 * Hands the verification code that BaseMessageContentObserver read from an SMS (message 2457) to the
 * fragment whose code field waits for it.
 */
public class MessageHandler extends Handler {
    private final BaseAccountFragment fragment;

    public MessageHandler(BaseAccountFragment fragment) {
        // Bound to the main looper, so fillCode runs on the UI thread whichever thread posts the
        // message.
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2457 && msg.obj != null) {
            fragment.fillCode((String) msg.obj);
        }
    }
}
