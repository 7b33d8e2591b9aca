/*
 * Decides whether a string is an http or https link to an image: spaces around it and letter case
 * are ignored, and its path must end in one of five image extensions.
 */
package com.pelrodex.base.util.image;

import java.util.Locale;

/**
 * Whether a value is a link to an image.
 */
public class ImageUrlUtils {
    public static boolean isImageUrl(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim().toLowerCase(Locale.US);
        if (!v.startsWith("http://") && !v.startsWith("https://")) {
            return false;
        }
        int q = v.indexOf('?');
        if (q >= 0) {
            v = v.substring(0, q);
        }
        return v.endsWith(".png") || v.endsWith(".jpg") || v.endsWith(".jpeg") || v.endsWith(".gif") || v.endsWith(".webp");
    }
}
