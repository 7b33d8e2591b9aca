/*
 * Success flag plus an optional id. The only constructor requires the flag, so there is no
 * no-argument constructor, and the id stays null until setId is called.
 */
package com.pelrodex.blct.formation.entity;

public class VerifyEventBean {

    private String id;
    private boolean is_success;

    public VerifyEventBean(boolean is_success) {
        this.is_success = is_success;
    }

    public String getId() {
        return id;
    }

    public boolean isIs_success() {
        return is_success;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }
}
