/*
 * Holds one hero's level, maximum level, image url and village as strings, plus the index of its
 * group. CardHeroAdapter sets parent_index while flattening the groups, and parses level and
 * maxLevel to pick the level badge colour.
 */
package com.pelrodex.blct.card.entity;

public class CardHeroEntity {
    private String level;
    private String maxLevel;
    private String name;
    private String url;
    private int parent_index;
    private String village;

    public String getLevel() {
        return level;
    }

    public String getMaxLevel() {
        return maxLevel;
    }

    public String getName() {
        return name;
    }

    public int getParent_index() {
        return parent_index;
    }

    public String getUrl() {
        return url;
    }

    public String getVillage() {
        return village;
    }

    /**
     * Called by CardHeroAdapter with the group's index in the groups list, counting skipped groups
     * too.
     */
    public void setParent_index(int parent_index) {
        this.parent_index = parent_index;
    }
}
