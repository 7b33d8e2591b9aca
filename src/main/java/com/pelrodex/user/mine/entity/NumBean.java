/*
 * Holds four counters as Strings behind plain getters and setters, with no logic; being
 * Serializable, it can be passed whole through Java serialization.
 */
package com.pelrodex.user.mine.entity;

import java.io.Serializable;

public class NumBean implements Serializable {

    /**
     * All four start null until set; parse before use, e.g. "7" gives 7, while null or non-digit
     * text makes Integer.parseInt throw.
     */
    private String topic_count;
    private String dynamic_count;
    private String message_board_count;
    private String layout_count;

    public String getDynamic_count() {
        return dynamic_count;
    }

    public String getLayout_count() {
        return layout_count;
    }

    public String getMessage_board_count() {
        return message_board_count;
    }

    public String getTopic_count() {
        return topic_count;
    }

    public void setDynamic_count(String dynamic_count) {
        this.dynamic_count = dynamic_count;
    }

    public void setLayout_count(String layout_count) {
        this.layout_count = layout_count;
    }

    public void setMessage_board_count(String message_board_count) {
        this.message_board_count = message_board_count;
    }

    public void setTopic_count(String topic_count) {
        this.topic_count = topic_count;
    }
}
