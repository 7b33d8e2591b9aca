/*
 * Adds signing parameters to a request. signParams writes secretId, a nonce and a signature into a
 * map, and signUrl does the same for a URL's query. The signature is an HMAC-SHA1 over the sorted
 * parameters, keyed with a key fixed in this class and encoded as Base64 without line breaks.
 */
package com.evvenix.net.sign;

import android.net.Uri;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request's parameters: adds secretId and a fresh nonce, then secretSignature, an
 * HMAC-SHA1 (Base64) over all other parameters sorted by name as k=v joined by '&'.
 */
public class RequestSigner {
    public static final String SECRET_ID = "android";
    private static final String SECRET_KEY = "evvenix-android-sign";

    public static void signParams(Map<String, String> params) {
        params.put("secretId", SECRET_ID);
        // A random UUID with its dashes removed (32 hex characters), so every signing gives a
        // different result.
        params.put("nonce", UUID.randomUUID().toString().replace("-", ""));
        // The signature is computed after secretId and nonce are in the map, so it covers both of
        // them.
        params.put("secretSignature", sign(params));
    }

    public static String signUrl(String url) {
        Uri uri = Uri.parse(url);
        Map<String, String> params = new HashMap<>();
        // If a name repeats in the query, only its first value is signed.
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        signParams(params);
        Uri.Builder builder = uri.buildUpon();
        // Only the three new parameters are appended; the existing query stays as it was.
        builder.appendQueryParameter("secretId", params.get("secretId"));
        builder.appendQueryParameter("nonce", params.get("nonce"));
        builder.appendQueryParameter("secretSignature", params.get("secretSignature"));
        return builder.build().toString();
    }

    /**
     * The signature of the parameters, leaving out secretSignature itself.
     */
    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts names in case-sensitive string order. Example: {b=2, a=1} with nonce=n
        // signs "a=1&b=2&nonce=n&secretId=android".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("secretSignature".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is signed as an empty string.
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(sb.toString().getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Checked failures are rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
