package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

/**
 * Stand-in for the MSA OAID SDK's older entry {@code com.bun.miitmdid.core.MdidSdk} (an outside SDK, not
 * rebuilt here). It answers like {@link MdidSdkHelper#InitSdk}, from the same stand-in device.
 */
public class MdidSdk {
    public MdidSdk() {
    }

    public int InitSdk(Context context, IIdentifierListener listener) {
        MdidSdkHelper.record("MdidSdk.InitSdk");
        return MdidSdkHelper.answer(listener);
    }
}
