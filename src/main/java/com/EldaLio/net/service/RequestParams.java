/*
 * Builds the form-field map for a request. AppId and SdkVersion are URL-encoded here, while Code
 * is stored exactly as given. The four-argument build adds an encoded Content field to the map
 * from the three-argument one. A null in any field becomes "".
 */
package com.EldaLio.net.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口请求的表单字段：AppId、Code（HttpUtils.signParams 加密后的参数，已 URL 编码）、SdkVersion，
 * 以及可选的 Content（用户编号）
 */
public class RequestParams {

    public static Map<String, String> build(String appId, String code, String sdkVersion) {
        Map<String, String> params = new HashMap<>();
        params.put("AppId", encode(appId));
        // Code gets no encoding step, so the only change applied is null turning into "".
        params.put("Code", code == null ? "" : code);
        params.put("SdkVersion", encode(sdkVersion));
        return params;
    }

    public static Map<String, String> build(String appId, String code, String sdkVersion, String content) {
        Map<String, String> params = build(appId, code, sdkVersion);
        params.put("Content", encode(content));
        return params;
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // This is form encoding: for example, a space becomes "+" and each non-ASCII character
            // becomes its UTF-8 bytes as %XX escapes. If UTF-8 is reported unsupported, the raw
            // value is returned unencoded.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
