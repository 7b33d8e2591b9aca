package com.pelrodex.home.main.activity.fragments.fragmentmessage;

import com.pelrodex.news.main.entity.NewsListAlbumBean;
import com.pelrodex.news.main.entity.NewsListBean;

/**
 * One row of a news channel: an article, or a collection group (album).
 */
public class BeanFragmentMessageItem {
    private NewsListBean article;
    private NewsListAlbumBean collection_group;

    public NewsListBean getArticle() {
        return article;
    }

    public NewsListAlbumBean getCollection_group() {
        return collection_group;
    }
}
