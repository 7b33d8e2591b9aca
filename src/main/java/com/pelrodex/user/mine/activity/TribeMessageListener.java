/*
 * Keeps its TribeMessageActivity and serves as an ArticleRemindAdapter.ArticleActionListener; that
 * interface declares no methods, so none are overridden.
 */
package com.pelrodex.user.mine.activity;

import com.pelrodex.user.mine.adapter.ArticleRemindAdapter;

public final class TribeMessageListener implements ArticleRemindAdapter.ArticleActionListener {

    private final TribeMessageActivity activity;

    public TribeMessageListener(TribeMessageActivity activity) {
        this.activity = activity;
    }
}
