/*
 * Carries one success flag, false unless a parser sets the field directly.
 */
package com.pelrodex.user.personalhome.bean;

public class CommonSuccessBean {
    private boolean is_success;

    public boolean isIs_success() {
        return is_success;
    }
}
