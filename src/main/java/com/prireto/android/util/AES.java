package com.prireto.android.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding. Key and IV are the UTF-8 bytes of the strings, so the key
 * must encode to 16, 24 or 32 bytes and the IV to exactly 16 bytes. Otherwise init throws and null
 * is returned.
 */
public class AES {
    /**
     * @param key   AES key string
     * @param iv    string of length 16 (16 * 8 = 128 bit)
     * @param input text to be encrypted
     * @return base64 string of encrypted data
     */
    public static String encrypt(String key, String iv, String input) {
        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(Charset.forName("UTF-8")));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(Charset.forName("UTF-8")), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            // The plaintext uses the platform default charset here and in decrypt, so both sides
            // must run with the same default.
            byte[] encryptedData = cipher.doFinal((input.getBytes()));
            return new String(Base64.encodeBytesToBytes(encryptedData));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields null rather than an exception, so callers must check for null.
            return null;
        }
    }

    /**
     * @param key   AES key string
     * @param iv    string of length 16 (16 * 8 = 128 bit)
     * @param input base64 string of encrypted data
     * @return decrypted text
     */
    public static String decrypt(String key, String iv, String input) {
        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(Charset.forName("UTF-8")));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(Charset.forName("UTF-8")), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // The input is Base64-decoded before decryption. A wrong key or IV normally fails the
            // padding check and returns null.
            byte[] decryptedData = cipher.doFinal(Base64.decode(input.getBytes(Charset.forName("UTF-8"))));
            return new String(decryptedData);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
