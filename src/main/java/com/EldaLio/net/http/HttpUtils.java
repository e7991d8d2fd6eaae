/*
 * Builds signed, encrypted request payloads and reads or cleans response text. signParams produces
 * the payload, buildRequestData passes the endpoint address through as its key, and readStream and
 * stripBom prepare raw replies for parsing.
 */
package com.EldaLio.net.http;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.utils.SecurityUtils;
import com.EldaLio.utils.crypto.TripleDesCipher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    /**
     * Sorts the keys so the result does not depend on map order. It joins the raw values with no
     * separators, appends GlobalConfig.SIGN_KEY and takes the MD5 as sign. The URL-encoded query
     * plus sign is then encrypted with TripleDesCipher using md5Key. Example: {b=2, a=1} hashes
     * "12" plus the key and encrypts "a=1&b=2&sign=…". String.valueOf turns a null value into the
     * text "null", and an encryption failure returns null.
     */
    public static String signParams(Map<String, ?> param, String md5Key) {
        Object[] keys = param.keySet().toArray();
        Arrays.sort(keys);
        StringBuilder values = new StringBuilder();
        StringBuilder temp = new StringBuilder();
        for (Object k : keys) {
            String v = String.valueOf(param.get(k));
            try {
                temp.append(k).append("=").append(URLEncoder.encode(v != null ? v : "null", "UTF-8")).append("&");
                values.append(v);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String sign = SecurityUtils.md5(values.append(GlobalConfig.SIGN_KEY).toString());
        try {
            temp.append("sign").append("=").append(URLEncoder.encode(sign, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String ret = null;
        try {
            ret = TripleDesCipher.encrypt(temp.toString().trim(), md5Key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 与 signParams 相同：第二个参数（接口地址）作为加密密钥
     */
    public static String buildRequestData(Map<String, ?> param, String url) {
        return signParams(param, url);
    }

    /**
     * Joins lines with their terminators removed, so "a\nb" becomes "ab". Decoding uses the
     * platform default charset. On IOException it returns "", since str is set only after the loop
     * finishes. Closing the reader also closes istream.
     */
    public static String readStream(InputStream istream) {
        String str = "";
        BufferedReader reader = null;
        try {
            StringBuilder out = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(istream));
            for (String line = reader.readLine(); line != null; line = reader
                    .readLine()) {
                out.append(line);
            }
            str = out.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }

    // Handle BOM
    public static String stripBom(String content) {
        // Removes only one leading U+FEFF; a null content throws NullPointerException.
        if (content.startsWith("\uFEFF")) {
            content = content.substring(1);
        }
        return content;
    }
}
