/*
 * Carries the like of a comment or a reply between screens, with eventTag naming the screen that
 * posted it. It only stores values.
 */
package com.pelrodex.view.comment.entity;

/** Posted on EventBus when a comment (or a reply) is liked; eventTag names the screen that posted it. */
public class PraiseCommentEvent {
    private String commentId;
    private String replyId;
    /**
     * Left null unless the poster sets it.
     */
    private String eventTag;
    private boolean reply;
    private boolean praise;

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

    public String getEventTag() {
        return eventTag;
    }

    public void setEventTag(String eventTag) {
        this.eventTag = eventTag;
    }

    public boolean isReply() {
        return reply;
    }

    /**
     * The setter is named setIsReply and the getter isReply; both act on the reply field.
     */
    public void setIsReply(boolean reply) {
        this.reply = reply;
    }

    public boolean isPraise() {
        return praise;
    }

    /**
     * Each flag left unset stays false.
     */
    public void setPraise(boolean praise) {
        this.praise = praise;
    }
}
