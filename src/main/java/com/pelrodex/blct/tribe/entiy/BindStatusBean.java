/*
 * Mutable holder of a binding state: a status string, bound and wandering flags, a player_tag and
 * two verify status strings, each with a getter and a setter. Nothing here checks that the flags
 * and the strings agree with one another.
 */
package com.pelrodex.blct.tribe.entiy;

public class BindStatusBean {

    private String status;
    /**
     * These are primitive booleans, so a missing value reads as false, never null.
     */
    private boolean bound;
    private String player_tag;
    private boolean wandering;
    private String bind_verify_status;
    private String other_verify_status;

    public String getBind_verify_status() {
        return bind_verify_status;
    }

    public String getOther_verify_status() {
        return other_verify_status;
    }

    public String getPlayer_tag() {
        return player_tag;
    }

    public boolean isBound() {
        return bound;
    }

    public boolean isWandering() {
        return wandering;
    }

    public void setBind_verify_status(String bind_verify_status) {
        this.bind_verify_status = bind_verify_status;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void setOther_verify_status(String other_verify_status) {
        this.other_verify_status = other_verify_status;
    }

    public void setPlayer_tag(String player_tag) {
        this.player_tag = player_tag;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWandering(boolean wandering) {
        this.wandering = wandering;
    }

    public String getStatus() {
        return status;
    }
}
