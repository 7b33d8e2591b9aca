/*
 * Account-security flags: whether the phone and the password were changed, and is_forbid.
 * Serializable, so it can be put into an Intent or Bundle.
 */
package com.pelrodex.user.setting.entity;

public class AccountSafeBean implements java.io.Serializable {
    private boolean has_change_phone;
    private boolean has_change_pwd;
    private boolean is_forbid;

    public boolean isHas_change_phone() {
        return has_change_phone;
    }

    public boolean isHas_change_pwd() {
        return has_change_pwd;
    }

    public boolean isIs_forbid() {
        return is_forbid;
    }
}
