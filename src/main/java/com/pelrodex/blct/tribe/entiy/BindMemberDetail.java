/*
 * Read-only record of a member's status, name, role, role_str and tag; since it has no setters,
 * its fields can only be filled reflectively.
 */
package com.pelrodex.blct.tribe.entiy;

public class BindMemberDetail {
    private String status;
    private String name;
    private String role;
    private String tag;
    private String role_str;

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public String getRole_str() {
        return role_str;
    }

    public String getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }
}
