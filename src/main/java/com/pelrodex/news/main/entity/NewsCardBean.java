/*
 * Groups the cards of one batch under a timeline value; the list starts null and is returned as
 * stored, and timeline starts at zero.
 */
package com.pelrodex.news.main.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A group of recommend cards published together; timeline pages the feed.
 */
public class NewsCardBean implements Serializable {
    /**
     * A long that reads as 0 when never set, so a 0 here cannot be told apart from a missing
     * value.
     */
    private long timeline;
    private List<NewsCardListBean> template_data;

    public long getTimeline() {
        return timeline;
    }

    public void setTimeline(long timeline) {
        this.timeline = timeline;
    }

    public List<NewsCardListBean> getTemplate_data() {
        return template_data;
    }

    public void setTemplate_data(List<NewsCardListBean> template_data) {
        this.template_data = template_data;
    }
}
