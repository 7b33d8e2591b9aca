package com.pelrodex.news.detail.entity;

/**
 * The title row above the hot comments.
 */
public class HotCommentTitleBean {
}
