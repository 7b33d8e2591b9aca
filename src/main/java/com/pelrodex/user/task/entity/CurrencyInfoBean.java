/*
 * Holds b_coins, kept as a string rather than a number.
 */
package com.pelrodex.user.task.entity;

public class CurrencyInfoBean {
    private String b_coins;

    public String getB_coins() {
        return b_coins;
    }
}
