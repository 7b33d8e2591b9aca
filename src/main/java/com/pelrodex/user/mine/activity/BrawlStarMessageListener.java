/*
 * Holds its BrawlStarMessageActivity and implements ArticleRemindAdapter's action interface, which
 * declares no methods to override.
 */
package com.pelrodex.user.mine.activity;

import com.pelrodex.user.mine.adapter.ArticleRemindAdapter;

public final class BrawlStarMessageListener implements ArticleRemindAdapter.ArticleActionListener {

    private final BrawlStarMessageActivity activity;

    public BrawlStarMessageListener(BrawlStarMessageActivity activity) {
        this.activity = activity;
    }
}
