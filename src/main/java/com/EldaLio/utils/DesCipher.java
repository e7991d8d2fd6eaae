/*
 * Wraps DES in ECB mode with PKCS5 padding for byte arrays. Both directions share one path that
 * builds the key from the key bytes. Any failure returns null, such as a key shorter than 8 bytes
 * or, when decrypting, input whose length or padding does not fit.
 */
package com.EldaLio.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（取密钥前 8 个字节），供 SecurityUtils 使用；出错时返回 null。
 */
public class DesCipher {

    public byte[] encrypt(byte[] data, byte[] key) {
        return doFinal(Cipher.ENCRYPT_MODE, data, key);
    }

    public byte[] decrypt(byte[] data, byte[] key) {
        return doFinal(Cipher.DECRYPT_MODE, data, key);
    }

    private byte[] doFinal(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
