/*
 * Keeps a reference to its SubmissionNoticeActivity and implements
 * ArticleRemindAdapter.ArticleActionListener, an interface with no methods, so the class adds no
 * behavior.
 */
package com.pelrodex.user.mine.activity;

import com.pelrodex.user.mine.adapter.ArticleRemindAdapter;

public final class SubmissionNoticeListener implements ArticleRemindAdapter.ArticleActionListener {

    private final SubmissionNoticeActivity activity;

    public SubmissionNoticeListener(SubmissionNoticeActivity activity) {
        this.activity = activity;
    }
}
