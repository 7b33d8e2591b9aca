/*
 * Read-only message summary with type, title, content, create_time and max_id. unread is a String
 * and the only field with a setter, so comparisons on it are text comparisons.
 */
package com.pelrodex.user.mine.entity;

public class MyMessageBean {
    private String type;
    private String title;
    private String content;
    private String create_time;
    private String unread;
    private String max_id;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public String getMax_id() {
        return max_id;
    }
}
