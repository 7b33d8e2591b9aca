package com.pelrodex.news.detail.entity;

/**
 * The "more comments" row of the detail list.
 */
public class CommentLoadMoreBean {
}
