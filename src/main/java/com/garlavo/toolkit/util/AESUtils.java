/*
 * Decrypts AES data using a 16-byte key derived from a string, which createKey builds and decrypt
 * passes to the cipher.
 */
package com.garlavo.toolkit.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    /**
     * Returns the plaintext, or null when the cipher, key, block length or padding is rejected;
     * only an encoding error from createKey is thrown.
     */
    public static byte[] decrypt(byte[] sSrc, String sKey) throws UnsupportedEncodingException {

        try {
            SecretKeySpec secretKey = createKey(sKey);
            Cipher cipher = Cipher.getInstance("AES/ECB/pkcs7padding"); //"算法/模式/补码方式"
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return cipher.doFinal(sSrc);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }
        return null;

    }

    public static SecretKeySpec createKey(String sKey) throws UnsupportedEncodingException {
        byte[] raw;
        byte[] sKeys = new byte[16]; //长度必须为16
        Arrays.fill(sKeys, (byte) 0);
        byte[] bytes = sKey.getBytes("UTF-8");
        // Copies at most 16 UTF-8 bytes: a 20-byte string keeps its first 16, and a 5-byte one
        // leaves the remaining 11 bytes as filled zeros.
        System.arraycopy(bytes, 0, sKeys, 0, bytes.length < sKeys.length ? bytes.length : sKeys.length);
        raw = sKeys;
        return new SecretKeySpec(raw, "AES");
    }
}
