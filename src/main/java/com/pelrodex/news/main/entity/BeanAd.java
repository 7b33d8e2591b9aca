package com.pelrodex.news.main.entity;

import com.pelrodex.advertnew.ADOneBean;

import java.io.Serializable;
import java.util.List;

/**
 * The feed ads placed at one slot of a news list.
 */
public class BeanAd implements Serializable {
    public List<ADOneBean> advertOneBeans;
}
