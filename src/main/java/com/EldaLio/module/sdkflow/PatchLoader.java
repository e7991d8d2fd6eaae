/*
 * Downloads dex patches and decides at startup whether a stored patch is loaded or discarded.
 * downloadPatch hands a ReportRecord's URL and version to ApiClient. checkPatch compares the
 * stored SDK version with the current one from getSdkVersion.
 */
package com.EldaLio.module.sdkflow;

import android.content.Context;
import android.text.TextUtils;

import com.EldaLio.api.model.ReportRecord;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.common.LApplication;
import com.EldaLio.patch.DexPatchLoader;
import com.EldaLio.utils.LogUtils;
import com.EldaLio.utils.NetworkUtils;
import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.PatchUtil;

public class PatchLoader {
    private String sdkVersion;

    private Context context;

    public PatchLoader(Context context) {
        this.context = context;
    }

    /**
     * Passes the patch URL, the fixed "data" argument and the record's patch version straight to
     * ApiClient.
     */
    public void downloadPatch(ReportRecord reportRecord) {
        String patchUrl = reportRecord.getPatchUrl();
        ApiClient.getInstance().downloadPatch(context, patchUrl, "data", reportRecord.getPatchVersion());
    }

    /**
     * Does nothing when no patch dex exists. A stored SDK version that differs from the current
     * one (missing reads as "0") deletes the patch. A matching version loads it only when the
     * stored dex version exceeds 1, and a missing value reads as 1, so nothing loads. Any
     * exception is logged and swallowed.
     */
    public void checkPatch() {
        if (PatchUtil.patchDexExists(context)) {
            String savedSdkVersion = LocalUserStore.getString(context, PatchUtil.SDK_VERSION_KEY, "0");
            try {
                if (!getSdkVersion().equals(savedSdkVersion)) {
                    PatchUtil.deleteOldPatch(context);
                } else if (LocalUserStore.getInt(context, PatchUtil.DEX_VERSION_KEY, 1) > 1) {
                    DexPatchLoader.loadPatch(PatchUtil.getPatchDexPath(context));
                }
            } catch (Exception e) {
                LogUtils.logDebug("PatchLogic类中加载本地补丁文件的方法报错   ---->  " + e.getMessage());
            }
        }
    }

    private String getSdkVersion() {
        // Reads the "okSdkVersion" meta-data and falls back to "6.2" when it is empty. The result
        // is also cached in the field.
        String metaSdkVersion = NetworkUtils.getMetaData(LApplication.getAppContext(), "okSdkVersion");
        if (!TextUtils.isEmpty(metaSdkVersion)) {
            sdkVersion = metaSdkVersion;
        } else {
            sdkVersion = "6.2";
        }
        return sdkVersion;
    }
}
