package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the MSA OAID SDK's {@code com.bun.miitmdid.core.MdidSdkHelper} (an outside SDK, not
 * rebuilt here). It plays a device whose identifiers are the stand-in settings {@link #supported},
 * {@link #oaid}, {@link #vaid} and {@link #aaid}: InitSdk hands them to the listener at once and returns
 * 0. The SDK's calls (this class's, {@link MdidSdk}'s and {@link JLibrary}'s) are kept for a run to read.
 */
public class MdidSdkHelper {
    /** Stand-in only: whether the device supports the identifiers. */
    public static boolean supported = true;
    /** Stand-in only: the device's identifiers. */
    public static String oaid = "a0b1c2d3e4f5a6b7";
    public static String vaid = "b0c1d2e3f4a5b6c7";
    public static String aaid = "c0d1e2f3a4b5c6d7";

    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        record("InitSdk");
        return answer(listener);
    }

    static int answer(IIdentifierListener listener) {
        final String o = oaid;
        final String v = vaid;
        final String a = aaid;
        listener.OnSupport(supported, new IdSupplier() {
            @Override
            public String getOAID() {
                return o;
            }

            @Override
            public String getVAID() {
                return v;
            }

            @Override
            public String getAAID() {
                return a;
            }
        });
        return 0;
    }

    static void record(String call) {
        calls.add(call);
    }

    /**
     * Stand-in only: the SDK's calls so far, oldest first.
     */
    public static List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    /**
     * Stand-in only: forgets the calls so far.
     */
    public static void clearCalls() {
        calls.clear();
    }
}
