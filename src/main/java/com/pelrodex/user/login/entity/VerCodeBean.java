/*
 * Read-only answer holding a can-login flag and a UserRegisteredBean; the flag's accessor is
 * canlogin(), not a getter.
 */
package com.pelrodex.user.login.entity;

public class VerCodeBean {
    private boolean canlogin;
    private UserRegisteredBean user_simply_info_of_phone;

    public UserRegisteredBean getUser_simply_info_of_phone() {
        return user_simply_info_of_phone;
    }

    public boolean canlogin() {
        return canlogin;
    }
}
