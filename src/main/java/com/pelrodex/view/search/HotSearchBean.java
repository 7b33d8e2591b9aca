package com.pelrodex.view.search;

import java.util.List;

/**
 * Hot searches for one place of the app (type, e.g. "home_page"): the text shown in the search
 * bar and the list of hot keywords.
 */
public class HotSearchBean {
    private String type;
    private HotSearchDetailBean bar_content;
    private List<HotSearchDetailBean> hot_list;

    public String getType() {
        return type;
    }

    public HotSearchDetailBean getBar_content() {
        return bar_content;
    }

    public List<HotSearchDetailBean> getHot_list() {
        return hot_list;
    }

    /** One hot keyword. */
    public static class HotSearchDetailBean {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
