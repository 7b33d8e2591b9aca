package com.pelrodex.advert.entity;

import java.io.Serializable;
import java.util.List;

/** A feed of an advert material: its texts and images. */
public class FeedsDetailBean implements Serializable {
    private List<TxtDetailBean> txts;
    private List<ImageDetailBean> imgs;

    public List<TxtDetailBean> getTxts() {
        return txts;
    }

    public List<ImageDetailBean> getImgs() {
        return imgs;
    }
}
