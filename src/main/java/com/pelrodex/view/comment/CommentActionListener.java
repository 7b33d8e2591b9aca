package com.pelrodex.view.comment;

import com.pelrodex.view.inputedit.entity.SendCommentInfo;

import java.util.ArrayList;

/** What a comment list asks of its screen. */
public interface CommentActionListener {
    /** A like of a comment (or of a reply, with replyId). */
    void onCommentUp(String commentId, String replyId, String sourceType);

    void onUserClick(String userId);

    /** Opens the comment with all its replies. */
    void onCommentClick(String commentId);

    void onReplyToComment(SendCommentInfo info);

    void onReplyToReply(SendCommentInfo info);

    void onImageClick(ArrayList<String> imageList, int index);
}
