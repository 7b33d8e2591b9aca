package com.pelrodex.advert.entity;

import java.io.Serializable;
import java.util.List;

/** A material of an advert: its type (AdvertConstant.MATERIALS_FEEDS), feeds and images. */
public class MaterialsDetailBean implements Serializable {
    private String type;
    private List<FeedsDetailBean> feeds;
    private List<ImageDetailBean> img;

    public String getType() {
        return type;
    }

    public List<FeedsDetailBean> getFeeds() {
        return feeds;
    }

    public List<ImageDetailBean> getImg() {
        return img;
    }
}
