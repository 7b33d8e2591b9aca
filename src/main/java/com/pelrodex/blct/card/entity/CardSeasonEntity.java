/*
 * Holds one season entry as four strings: name, trophy icon url, type and value. Only getters are
 * declared, so nothing here changes them.
 */
package com.pelrodex.blct.card.entity;

public class CardSeasonEntity {

    private String name;
    private String trophy_icon;
    private String type;
    private String value;

    public String getName() {
        return name;
    }

    public String getTrophy_icon() {
        return trophy_icon;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
