/*
 * Carries one keyword from a tapped history or hot-search item to SearchActivity's subscriber.
 */
package com.pelrodex.view.search;

/**
 * 全局Activity Search Item点击item
 */
public class SearchKeywordEvent {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
