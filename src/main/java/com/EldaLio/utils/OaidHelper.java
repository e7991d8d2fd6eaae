/*
 * Initialises the MdidSdk device-identifier library and passes the OAID, VAID and AAID it reports
 * to an OaidCallback. init chooses between two SDK entry points depending on the Android version,
 * and it stores the numeric init result as a string in GlobalConfig.oaidInitCode. The SDK delivers
 * identifiers by calling OnSupport on this instance, which was registered as its listener.
 * OnSupport turns null or empty identifiers into "" before forwarding them, so the callback never
 * receives null for an identifier.
 */
package com.EldaLio.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.EldaLio.config.GlobalConfig;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class OaidHelper implements IIdentifierListener {
    public final static String TAG = "MiitHelper";

    private OaidCallback callback;
    /**
     * The last init result as a string. If init throws before the assignment, it keeps its
     * previous value and GlobalConfig.oaidInitCode is left unchanged.
     */
    private String resultCode;


    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public void init(Context cxt) {
        try {
            // Android P and later use the static MdidSdkHelper.InitSdk; older versions create an
            // MdidSdk instance. Both register this object as the listener.
            int errCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? initWithNewApi(cxt) : initWithLegacyApi(cxt);
            resultCode = errCode + "";
            Log.i(TAG, "Init return code [ " + errCode + " ]");
            GlobalConfig.oaidInitCode = resultCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int initWithNewApi(Context cxt) {
        try {
            return MdidSdkHelper.InitSdk(cxt, true, this);
        } catch (Exception e) {
            e.printStackTrace();
            // This code is returned only when the new-API call throws, so it can be told apart
            // from the legacy path's -20202.
            return -20201;
        }
    }

    //旧接口获取OAID方法
    private int initWithLegacyApi(Context cxt) {
        try {
            MdidSdk mdidSdk = new MdidSdk();
            return mdidSdk.InitSdk(cxt, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the legacy constructor or InitSdk throws; a normal call returns the
        // SDK's own code above.
        return -20202;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // A null supplier means no callback method is called at all, not even setSupported.
        if (supplier == null) {
            return;
        }
        try {

            String oaid = supplier.getOAID();
            String vaid = supplier.getVAID();
            String aaid = supplier.getAAID();

            if (callback != null) {
                // Support is sent as the string "true" or "false", and it is sent before the
                // identifiers.
                callback.setSupported(isSupport ? "true" : "false");
                if (TextUtils.isEmpty(oaid)) {
                    callback.setOaid("");
                } else {
                    callback.setOaid(oaid);
                }
                if (TextUtils.isEmpty(vaid)) {
                    callback.setVaid("");
                } else {
                    callback.setVaid(vaid);
                }
                if (TextUtils.isEmpty(aaid)) {
                    callback.setAaid("");
                } else {
                    callback.setAaid(aaid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OaidCallback {
        void setSupported(String supported);

        void setOaid(String oaid);

        void setVaid(String vaid);

        void setAaid(String aaid);
    }

}
