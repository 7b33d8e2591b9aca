package com.pelrodex.news.main.entity;

import com.pelrodex.eventbus.AdvertEvent;
import java.io.Serializable;

/**
 * One row of a news list: an article, an album group, or an ad slot (set by the app, not by the server).
 */
public class NewsTypeBean implements Serializable {
    private NewsListBean article;
    private NewsListAlbumBean collection_group;
    private BeanAd beanAd;
    private AdvertEvent listAdEvent;

    public NewsListBean getArticle() {
        return article;
    }

    public void setArticle(NewsListBean article) {
        this.article = article;
    }

    public NewsListAlbumBean getCollection_group() {
        return collection_group;
    }

    public void setCollection_group(NewsListAlbumBean collection_group) {
        this.collection_group = collection_group;
    }

    public BeanAd getBeanAd() {
        return beanAd;
    }

    public void setBeanAd(BeanAd beanAd) {
        this.beanAd = beanAd;
    }

    public AdvertEvent getListAdEvent() {
        return listAdEvent;
    }

    public void setListAdEvent(AdvertEvent listAdEvent) {
        this.listAdEvent = listAdEvent;
    }
}
