/*
 * Gson fills picCode from the JSON key PicCode, so renaming the Java field does not change
 * parsing.
 */
package com.EldaLio.net.model;

import com.EldaLio.api.model.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 公众号（二维码）图片：PicCode 为图片地址
 */
public class PicInfo extends BaseBean {

    @SerializedName("PicCode")
    String picCode;

    public String getPicCode() {
        return picCode;
    }
}
