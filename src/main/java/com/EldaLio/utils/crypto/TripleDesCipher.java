/*
 * Encrypts and decrypts strings with Triple DES (DESede) in CBC mode with PKCS5 padding. Both
 * methods build the key and cipher the same way and use the same fixed IV, so text from encrypt
 * only round-trips when decrypt gets the same key. encrypt turns UTF-8 bytes into ciphertext, then
 * Base64, then URL-encodes the result. decrypt Base64-decodes its input, deciphers it and reads
 * the bytes as UTF-8.
 */
package com.EldaLio.utils.crypto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TripleDesCipher {
    /**
     * The IV is 8 bytes, which is the DESede block size that CBC needs. It is shared by both
     * methods, so every call with the same key and text gives the same ciphertext.
     */
    private static final String IV = "01234567";
    private static final String CHARSET = "UTF-8";

    /**
     * DESede加密
     */
    public static String encrypt(String text, String key)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        // DESedeKeySpec needs at least 24 key bytes and uses only the first 24; a shorter key
        // throws InvalidKeyException. key.getBytes() uses the platform default charset, not
        // CHARSET.
        DESedeKeySpec keySpec = new DESedeKeySpec(key.getBytes());
        SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);
        // PKCS5 padding always adds 1 to 8 bytes up to a multiple of 8. For example, 5 text bytes
        // give 8 cipher bytes, and 8 text bytes give 16.
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec paramSpec = new IvParameterSpec(IV.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
        // URL encoding runs last, so any reserved characters in the Base64 text come out
        // percent-escaped.
        return URLEncoder.encode(Base64.encode(cipher.doFinal(text.getBytes(CHARSET))), CHARSET);
    }

    /**
     * DESede解密
     */
    public static String decrypt(String text, String key)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        DESedeKeySpec keySpec = new DESedeKeySpec(key.getBytes());
        SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec paramSpec = new IvParameterSpec(IV.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
        // A wrong key or corrupted input usually fails here with BadPaddingException instead of
        // returning garbage text.
        return new String(cipher.doFinal(Base64.decode(text)), CHARSET);
    }

}
