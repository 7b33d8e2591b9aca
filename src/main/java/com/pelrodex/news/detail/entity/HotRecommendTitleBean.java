package com.pelrodex.news.detail.entity;

/**
 * The title row above the recommendations.
 */
public class HotRecommendTitleBean {
}
