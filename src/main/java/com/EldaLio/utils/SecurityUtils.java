/*
 * Computes MD5 hex digests and a reversible string cipher built on DesCipher with a fixed key.
 * encrypt turns the string into bytes, encrypts them with DesCipher, Base64-encodes the result and
 * turns it back into a string; decrypt runs the same steps in reverse. Both return "" for null or
 * empty input. The key is derived once, when the class loads.
 */
package com.EldaLio.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密
 *
 */
public class SecurityUtils {
    private static String TAG = "SecurityUtils";
    /**
     * Derived at class load. md5Short of the seed gives 16 hex characters; substring(3, 12) keeps
     * 9 of them, and md5Short of those gives 16 hex characters, whose bytes form the key. encrypt
     * and decrypt must share this key.
     */
    private static final byte[] KEY_BYTES = md5Short(md5Short("KEY_SEED_PLACEHOLDER").substring(3, 12)).getBytes();


    public static String md5(String s) {
        MessageDigest digest = null;
        try {
            // A missing MD5 algorithm prints a message and exits the process. An encoding error
            // leaves the digest without the update, so the result is the hash of no input.
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] md5hash = digest.digest(); //对输入进行MD5加密
        StringBuffer sb = new StringBuffer();
        int i = 0;
        // Each byte is masked to 0..255. Values below 16 give a single hex digit, so a "0" is
        // added in front (0x0A becomes "0a"), and the result is always 32 characters.
        for (i = 0; i < md5hash.length; ++i) {
            if (Integer.toHexString(0xFF & md5hash[i]).length() == 1) {
                sb.append("0");
                sb.append(Integer.toHexString(0xFF & md5hash[i]));
            } else {
                sb.append(Integer.toHexString(0xFF & md5hash[i]));
            }
        }

        return sb.toString().toLowerCase();
    }

    public static String md5Short(String s) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] md5hash = digest.digest(); //对输入进行MD5加密
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (i = 0; i < md5hash.length; ++i) {
            if (Integer.toHexString(0xFF & md5hash[i]).length() == 1) {
                sb.append("0");
                sb.append(Integer.toHexString(0xFF & md5hash[i]));
            } else {
                sb.append(Integer.toHexString(0xFF & md5hash[i]));
            }
        }

        // Takes the same 32-character hex string and keeps characters 8 through 23, the middle 16
        // characters.
        return sb.substring(8, 24).toString();
    }

    /**
     * 解密
     */
    public static String decrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        // Base64.DEFAULT accepts the line breaks that encrypt adds. Input that isn't valid Base64
        // makes Base64.decode throw IllegalArgumentException.
        byte[] b = Base64.decode(NetworkUtils.stringToBytes(data), Base64.DEFAULT);

        if (b == null) {
            return "";
        }
        // A null result from DesCipher gives "".
        b = new DesCipher().decrypt(b, KEY_BYTES);
        if (b == null) {
            return "";
        }
        return NetworkUtils.bytesToString(b);
    }

    /**
     * 加密
     */
    public static String encrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        byte[] b = NetworkUtils.stringToBytes(data);
        b = new DesCipher().encrypt(b, KEY_BYTES);
        // Base64.DEFAULT wraps lines at 76 characters and adds a trailing newline; decrypt accepts
        // both.
        b = Base64.encode(b, Base64.DEFAULT);
        return NetworkUtils.bytesToString(b);
    }

}
