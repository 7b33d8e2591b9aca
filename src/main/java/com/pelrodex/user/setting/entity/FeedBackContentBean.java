/*
 * One feedback subtype: id, name and prompt text, plus script_name and script_url. It has getters
 * only, so the values come solely from whatever fills the fields.
 */
package com.pelrodex.user.setting.entity;

public class FeedBackContentBean {
    private String id;
    private String name;
    private String prompt;
    private String script_name;
    private String script_url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getScript_name() {
        return script_name;
    }

    public String getScript_url() {
        return script_url;
    }
}
