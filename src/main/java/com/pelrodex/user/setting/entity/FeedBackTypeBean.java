/*
 * One feedback type: its id, the name each FeedBackTypeAdapter row shows, and its prompt.
 */
package com.pelrodex.user.setting.entity;

public class FeedBackTypeBean {
    private String id;
    private String name;
    private String prompt;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrompt() {
        return prompt;
    }
}
