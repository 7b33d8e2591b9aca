package com.pelrodex.news.event;

import com.pelrodex.news.main.entity.NewsTabBean;

import java.util.List;

/**
 * Tells the news tab strip either which tab to select (selectedTabId) or, with no id, the
 * followed tabs to merge in (addTabList).
 */
public class NewsTabEvent {
    private String selectedTabId;
    private List<NewsTabBean> addTabList;

    public String getSelectedTabId() {
        return selectedTabId;
    }

    public void setSelectedTabId(String selectedTabId) {
        this.selectedTabId = selectedTabId;
    }

    public List<NewsTabBean> getAddTabList() {
        return addTabList;
    }

    public void setAddTabList(List<NewsTabBean> addTabList) {
        this.addTabList = addTabList;
    }
}
