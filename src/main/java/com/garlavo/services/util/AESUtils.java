/*
 * Decrypts byte arrays with AES in ECB mode with PKCS7 padding, under a 128-bit key built from a
 * string. decrypt gets the key from createKeySpec and runs a single doFinal pass. Every checked
 * crypto failure prints a stack trace and gives a null result.
 */
package com.garlavo.services.util;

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

    public static byte[] decrypt(byte[] data, String key)
            throws UnsupportedEncodingException{
        try {
            SecretKeySpec keySpec = createKeySpec(key);
            // ECB takes no IV, so init needs only the key. A provider without this transformation
            // throws here, which ends in null.
            Cipher cipher = Cipher.getInstance("AES/ECB/pkcs7padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // A wrong key or corrupt data usually throws BadPaddingException, and data whose
            // length is not a multiple of 16 throws IllegalBlockSizeException. Both return null.
            byte[] decrypted = cipher.doFinal(data);
            return decrypted;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Zero-pads or truncates the UTF-8 key bytes to 16 bytes.
    private static SecretKeySpec createKeySpec(String key)
            throws UnsupportedEncodingException {
        byte[] keyBytes = new byte[16];
        Arrays.fill(keyBytes, (byte) 0);
        byte[] sourceBytes = key.getBytes("UTF-8");
        // Key "abc" gives 3 bytes then 13 zeros. A 20-byte key keeps its first 16, which can cut a
        // multi-byte character in half.
        System.arraycopy(sourceBytes, 0, keyBytes, 0,
                sourceBytes.length < keyBytes.length ? sourceBytes.length
                        : keyBytes.length);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        return keySpec;
    }

}
