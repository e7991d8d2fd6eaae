/*
 * Adds a patch file URL and an int patch version to the envelope; a missing PatchVersion reads as
 * 0.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 补丁信息：补丁文件地址与补丁版本
 */
public class ReportRecord extends BaseBean {

    @SerializedName("PatchUrl")
    String patchUrl;
    @SerializedName("PatchVersion")
    int patchVersion;

    public String getPatchUrl() {
        return patchUrl;
    }

    public int getPatchVersion() {
        return patchVersion;
    }
}
