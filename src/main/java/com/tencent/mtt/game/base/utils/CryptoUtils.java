/*
 * MD5 and HMAC-SHA1 digests as lower-case hex, with checked crypto exceptions rethrown unchecked.
 */
package com.tencent.mtt.game.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** MD5 names and HMAC signatures, as lower-case hex. */
public class CryptoUtils {

    public static String hash(String text) {
        try {
            // String.valueOf turns null into the text "null", which is then hashed; the result is
            // always 32 hex characters.
            return hex(MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sign(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            return hex(mac.doFinal(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff makes a negative byte such as -1 print as "ff", and %02x pads 0x0a
            // to "0a", so each byte gives exactly two characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
