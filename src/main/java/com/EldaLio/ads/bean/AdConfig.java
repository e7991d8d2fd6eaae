/*
 * Gson-mapped bean for one entry of the ad parameter list: string code and config plus int part
 * and preload, read and written through plain getters and setters.
 */
package com.EldaLio.ads.bean;

import com.EldaLio.api.model.BaseBean;
import com.google.gson.annotations.SerializedName;

public class AdConfig extends BaseBean {
    @SerializedName("code")
    private String code;

    @SerializedName("config")
    private String config;

    /**
     * part and preload stay 0 when the JSON omits them, since Gson leaves missing fields at their
     * defaults.
     */
    @SerializedName("part")
    private int part;

    @SerializedName("preload")
    private int preload;

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getConfig() {
        return this.config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public int getPart() {
        return this.part;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public int getPreload() {
        return this.preload;
    }

    public void setPreload(int preload) {
        this.preload = preload;
    }

    @Override
    public String toString() {
        // Labels itself AdConfigBean in the output; a missing code or config prints as null.
        return "AdConfigBean{code='" + this.code + "', config='" + this.config + "', part=" + this.part + ", preload=" + this.preload + '}';
    }
}
