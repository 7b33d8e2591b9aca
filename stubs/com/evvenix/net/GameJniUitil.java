package com.evvenix.net;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Stand-in for the native library (libgamejni) behind GameJniUitil, which can't be had: it derives
 * the response key from the nonce string as the hex MD5 of it. The stand-in server
 * (stubs/stubserver) derives the same key to encrypt "encode: true" answers.
 */
public class GameJniUitil {

    public static String decodeGameData(Context context, String nonce) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(nonce.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
