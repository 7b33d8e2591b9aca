/*
 * Holds a single clan tag string, readable through one getter.
 */
package com.pelrodex.blct.tribe.entiy;

public class TribeTagEntity {

    private String clan_tag;

    public String getClan_tag() {
        return clan_tag;
    }
}
