package com.pelrodex.view.commentinput;

import com.pelrodex.view.inputedit.entity.SendCommentInfo;

/** Told by CommentInputView when a comment is sent or a picked image is tapped. */
public interface CommentInputListener {
    void onSend(SendCommentInfo info);

    /** The typed text changed. */
    default void onInputChanged(String content) {
    }

    default void onPreviewImage(String path) {
    }

    /** Text typed without any picture was sent. */
    default void onSendText(String text) {
    }

    default void onContentChanged(String text) {
    }
}
