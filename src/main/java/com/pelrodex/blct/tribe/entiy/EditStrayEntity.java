package com.pelrodex.blct.tribe.entiy;

import java.util.List;

/**
 * One wanderer (stray) category: its name and the values a player can pick for it.
 */
public class EditStrayEntity {

    private String name;
    private List<StrayDetailEntity> values;

    public String getName() {
        return name;
    }

    public List<StrayDetailEntity> getValues() {
        return values;
    }

    /**
     * One choice of a category: the label shown and the value sent back.
     */
    public static class StrayDetailEntity {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
