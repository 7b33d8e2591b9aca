package com.pelrodex.base.util;

/**
 * Numbers held as strings.
 */
public class StringUtil {
    /**
     * a / b; 0 when either is not a number or b is 0.
     */
    public static double divide(String a, String b) {
        try {
            double divisor = Double.parseDouble(b);
            return divisor == 0 ? 0 : Double.parseDouble(a) / divisor;
        } catch (Exception e) {
            return 0;
        }
    }
}
