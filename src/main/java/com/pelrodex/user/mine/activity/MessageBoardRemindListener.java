/*
 * Holds its MessageBoardRemindActivity and implements ArticleRemindAdapter's action interface,
 * which declares no methods, so nothing is overridden.
 */
package com.pelrodex.user.mine.activity;

import com.pelrodex.user.mine.adapter.ArticleRemindAdapter;

public final class MessageBoardRemindListener implements ArticleRemindAdapter.ArticleActionListener {

    private final MessageBoardRemindActivity activity;

    public MessageBoardRemindListener(MessageBoardRemindActivity activity) {
        this.activity = activity;
    }
}
