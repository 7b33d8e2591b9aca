/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding. Both directions build
 * their cipher the same way, so decrypt turns a string made by encrypt back into the original text
 * when given the same key.
 */
package com.evvenix.net;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a 16-character key (also the IV); the cipher text travels as Base64.
 */
public class CryptoUtil {

    public static String decrypt(String data, String key) throws Exception {
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(plain, "UTF-8");
    }

    public static String encrypt(String data, String key) throws Exception {
        byte[] secret = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
        return Base64.encodeToString(secret, Base64.NO_WRAP);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // The key's UTF-8 bytes serve as both the AES key and the IV, so the key must encode to
        // exactly 16 bytes or init throws.
        byte[] k = key.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return cipher;
    }
}
