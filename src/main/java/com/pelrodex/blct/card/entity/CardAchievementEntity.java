/*
 * Holds one achievement as strings. CardAchievementAdapter parses stars to an int to pick an
 * image, shows value as the progress and shows target after a slash. Only getters are declared.
 */
package com.pelrodex.blct.card.entity;

public class CardAchievementEntity {

    private String completionInfo;
    private String name;
    private String stars;
    private String target;
    private String value;
    private String village;

    public String getCompletionInfo() {
        return completionInfo;
    }

    public String getName() {
        return name;
    }

    public String getStars() {
        return stars;
    }

    public String getTarget() {
        return target;
    }

    public String getValue() {
        return value;
    }

    public String getVillage() {
        return village;
    }
}
