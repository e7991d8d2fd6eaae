/*
 * Starts an OaidHelper lookup for the given context and copies any non-empty OAID it reports into
 * the shared GlobalConfig.oaid. The supported flag, VAID and AAID results are received and then
 * dropped.
 */
package com.EldaLio.utils.gdtutil;

import android.content.Context;
import android.text.TextUtils;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.utils.OaidHelper;

/**
 * 广点通初始化后取 OAID：经移动安全联盟的标识 SDK 获取，放进 GlobalConfig.oaid 供上报使用。
 */
public class GdtMethodUtil {

    public static void invokeFetchOaid(Context context) {
        new OaidHelper(new OaidHelper.OaidCallback() {
            @Override
            public void setSupported(String supported) {
            }

            @Override
            public void setOaid(String oaid) {
                // A null or empty result leaves GlobalConfig.oaid as it was, so a failed lookup
                // never blanks a value stored earlier.
                if (!TextUtils.isEmpty(oaid)) {
                    GlobalConfig.oaid = oaid;
                }
            }

            @Override
            public void setVaid(String vaid) {
            }

            @Override
            public void setAaid(String aaid) {
            }
        }).init(context);
    }
}
