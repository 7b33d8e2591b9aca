/*
 * Turns a count into display text: below 10000 the plain number, from 10000 on tenths of 万 with a
 * "w" suffix. For example, 25678 / 10000.0 = 2.5678 prints as 2.6w.
 */
package com.pelrodex.base.util;

import java.util.Locale;

/**
 * Counts as shown: below 10000 as is, then in 万 (12345 -> 1.2w).
 */
public class NumberFormatUtil {
    public static String format(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.US, "%.1fw", count / 10000.0);
    }

    /**
     * A null count shows as "0".
     */
    public static String format(Integer count) {
        return format(count == null ? 0L : count.longValue());
    }

    public static String format(String count) {
        try {
            return format(Long.parseLong(count.trim()));
        } catch (Exception e) {
            // Text that is null or not a whole number is returned as it is ("0" for null), so
            // "abc" stays "abc".
            return count == null ? "0" : count;
        }
    }
}
