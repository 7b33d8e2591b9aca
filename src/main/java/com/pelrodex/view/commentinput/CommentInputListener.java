package com.pelrodex.view.commentinput;

import com.pelrodex.view.inputedit.entity.SendCommentInfo;

/** Told by CommentInputView when a comment is sent or a picked image is tapped. */
public interface CommentInputListener {
    void onSend(SendCommentInfo info);

    default void onPreviewImage(String path) {
    }
}
