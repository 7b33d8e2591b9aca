/*
 * Three states of a collapsing toolbar: expanded, collapsed, or between them.
 */
package com.pelrodex.news.detail.entity;

public enum CollapsingToolbarLayoutState {
    EXPANDED, COLLAPSED, INTERNEDIATE
}
