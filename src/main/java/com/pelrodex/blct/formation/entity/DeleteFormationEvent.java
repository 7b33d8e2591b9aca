/*
 * Plain holder pairing an id with an is_success flag; the id reads null and the flag false until
 * their setters are called.
 */
package com.pelrodex.blct.formation.entity;

public class DeleteFormationEvent {
    private String id;
    private boolean is_success;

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
