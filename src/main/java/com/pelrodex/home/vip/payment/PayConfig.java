/*
 * Holds the two pay keys that PayManager.init copies from application metadata.
 */
package com.pelrodex.home.vip.payment;

public final class PayConfig {
    public static String wePayKey = "";
    public static String aliPayKey = "";
}
