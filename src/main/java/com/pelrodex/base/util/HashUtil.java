/*
 * Hashes text to the lowercase hex MD5 of its UTF-8 bytes; null input or any failure gives null.
 */
package com.pelrodex.base.util;

import java.security.MessageDigest;

/**
 * Hex digests.
 */
public class HashUtil {
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so -1 prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
