/*
 * Read-only wrapper for one topic_id string, which is null until filled.
 */
package com.pelrodex.user.mine.entity;

public class TopicIdBean {
    private String topic_id;

    public String getTopic_id() {
        return topic_id;
    }
}
