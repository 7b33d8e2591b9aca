package com.pelrodex.view.comment.entity;

/** Posted on EventBus when a comment (or, with reply set, one of its replies) is to be deleted or has been; deleteBack marks the answer of a finished delete. */
public class DeleteCommentEvent {
    private String commentId;
    private String replyId;
    private boolean reply;
    private boolean deleteBack;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public boolean isReply() {
        return reply;
    }

    public void setIsReply(boolean reply) {
        this.reply = reply;
    }

    public boolean isDeleteBack() {
        return deleteBack;
    }

    public void setDeleteBack(boolean deleteBack) {
        this.deleteBack = deleteBack;
    }
}
