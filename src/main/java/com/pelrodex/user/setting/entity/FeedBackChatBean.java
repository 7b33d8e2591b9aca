/*
 * One message of a feedback conversation, as FeedBackChatAdapter shows it. Fields such as id and
 * pic_url have getters only. A message built on the device can set its text, attachment, local
 * picture path, time and status, and the is_user, is_question and isLocal flags.
 */
package com.pelrodex.user.setting.entity;

public class FeedBackChatBean {
    private String id;
    private String feedback_id;
    private String content;
    private String attachment_id;
    /**
     * Remote picture, shown when isLocal is false.
     */
    private String pic_url;
    /**
     * Local picture file, shown when isLocal is true.
     */
    private String pic_path;
    private String create_time;
    /**
     * The adapter shows the resend mark only when this is "failed".
     */
    private String status;
    /**
     * True puts the message on the right and gives it view type 1.
     */
    private boolean is_user;
    private boolean is_question;
    private boolean isLocal;

    public String getId() {
        return id;
    }

    public String getFeedback_id() {
        return feedback_id;
    }

    public void setFeedback_id(String feedback_id) {
        this.feedback_id = feedback_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttachment_id() {
        return attachment_id;
    }

    public void setAttachment_id(String attachment_id) {
        this.attachment_id = attachment_id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getPic_path() {
        return pic_path;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isIs_user() {
        return is_user;
    }

    public void setIs_user(boolean is_user) {
        this.is_user = is_user;
    }

    public boolean isIs_question() {
        return is_question;
    }

    public void setIs_question(boolean is_question) {
        this.is_question = is_question;
    }

    public boolean isIsLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }
}
