/*
 * Names one group of heroes. CardHeroAdapter shows it only when value is non-null and non-empty.
 */
package com.pelrodex.blct.card.entity;

import java.util.List;

public class CardHeroGroupEntity {
    private String name;
    private List<CardHeroEntity> value;

    public String getName() {
        return name;
    }

    public List<CardHeroEntity> getValue() {
        return value;
    }
}
