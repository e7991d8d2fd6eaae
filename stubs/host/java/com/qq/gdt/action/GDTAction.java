package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Tencent GDT's user-action SDK {@code com.qq.gdt.action.GDTAction} (an outside SDK, not
 * rebuilt here). Only the members the app calls; it sends nothing, but keeps each call, in order, as
 * one line ("method arg ...") for a run or test to read.
 */
public class GDTAction {
    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Only the set id is kept; the context and secret key are ignored here, where the GDT SDK uses
     * them to set itself up.
     */
    public static void init(Context context, String userActionSetId, String appSecretKey) {
        record("init " + userActionSetId);
    }

    public static void init(Context context, String userActionSetId, String appSecretKey, String channel) {
        record("init " + userActionSetId + " " + channel);
    }

    public static void setUserUniqueId(String userUniqueId) {
        record("setUserUniqueId " + userUniqueId);
    }

    public static void logAction(String actionType) {
        record("logAction " + actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        record("logAction " + actionType + " " + actionParam);
    }

    private static void record(String call) {
        calls.add(call);
    }

    /**
     * Stand-in only: the calls received so far, oldest first.
     */
    public static List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    /**
     * Stand-in only: forgets the calls received so far.
     */
    public static void clearCalls() {
        calls.clear();
    }
}
