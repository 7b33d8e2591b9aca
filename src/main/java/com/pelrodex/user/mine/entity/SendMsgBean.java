/*
 * Mutable result of sending a message: is_success, commentId and a reply flag, each with a getter
 * and setter; the booleans read false and commentId reads null until set.
 */
package com.pelrodex.user.mine.entity;

public class SendMsgBean {
    private boolean is_success;
    private String commentId;
    private boolean reply;

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }
}
