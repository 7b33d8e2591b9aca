/*
 * Three read-only strings of an account record: desc, number and num_dec.
 */
package com.pelrodex.user.setting.entity;

public class AccountBelongBean {
    private String desc;
    private String num_dec;
    private String number;

    public String getDesc() {
        return desc;
    }

    public String getNum_dec() {
        return num_dec;
    }

    public String getNumber() {
        return number;
    }
}
