/*
 * Callback receiving the position of a selected tab.
 */
package com.pelrodex.news.main.presenter;

public interface OnTabSelectListener {
    void onTabSelected(int pos);
}
