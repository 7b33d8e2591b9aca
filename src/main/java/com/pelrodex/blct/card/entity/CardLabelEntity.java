/*
 * Describes a label by id and name, with its icon urls in two sizes held in a nested object. Only
 * getters are declared.
 */
package com.pelrodex.blct.card.entity;

public class CardLabelEntity {

    private IconUrl iconUrls;
    private String id;
    private String name;

    /**
     * Not static, so each IconUrl belongs to an enclosing CardLabelEntity instance and cannot be
     * created without one.
     */
    public class IconUrl {

        private String medium;
        private String small;

        public String getMedium() {
            return medium;
        }

        public String getSmall() {
            return small;
        }

    }

    public IconUrl getIconUrls() {
        return iconUrls;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
