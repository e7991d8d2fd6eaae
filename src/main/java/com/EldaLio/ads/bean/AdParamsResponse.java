/*
 * Gson target for the ad parameter reply: its "Info" object becomes an AdInfo holding appId,
 * appKey, an int type and the list of AdConfig entries. AdsUtil.applyAdConfig parses the reply
 * into this class and hands the AdInfo to its AdConfigCallback.
 */
package com.EldaLio.ads.bean;

import com.EldaLio.api.model.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdParamsResponse extends BaseBean {
    @SerializedName("Info")
    private AdInfo info;

    public AdInfo getInfo() {
        return this.info;
    }

    public void setInfo(AdInfo adInfo) {
        this.info = adInfo;
    }

    /**
     * AdInfo is a non-static inner class, so creating one in code needs an enclosing
     * AdParamsResponse instance.
     */
    public class AdInfo {
        @SerializedName("appId")
        private String appId;

        @SerializedName("appKey")
        private String appKey;

        /**
         * Null, not empty, when the reply has no "list" key.
         */
        @SerializedName("list")
        private List<AdConfig> list;

        @SerializedName("type")
        private int type;

        public int getType() {
            return this.type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAppId() {
            return this.appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppKey() {
            return this.appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public List<AdConfig> getList() {
            return this.list;
        }

        public void setList(List<AdConfig> list) {
            this.list = list;
        }
    }
}
