package com.pelrodex.router.event;

/**
 * Posted when a topic is deleted, so the lists holding it drop it.
 */
public class DeleteTopicEvent {
    private String topicId;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
