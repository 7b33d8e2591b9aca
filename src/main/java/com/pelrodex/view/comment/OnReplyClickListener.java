package com.pelrodex.view.comment;

import com.pelrodex.view.comment.entity.CommentsReplyBean;

/** Clicks in the replies shown under a comment. */
public interface OnReplyClickListener {
    void onMoreClick();

    void onReplyClick(CommentsReplyBean reply);
}
