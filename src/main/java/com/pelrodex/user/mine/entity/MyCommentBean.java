/*
 * Read-only record of one of the user's comments with its context: the commenter (id, name,
 * avatar, certification, frame id, is_vip), the comment (content, count, create_time, status,
 * images), and the topic it sits under (id, type, title, author name, status, cover and video
 * details). Two ParentPostBean references, parent_post and to_post, each carry an id, status, user
 * name and content. The topic title, user name, status and cover URL are the only fields with
 * setters; every other field has a getter only.
 */
package com.pelrodex.user.mine.entity;

import java.util.List;

public class MyCommentBean {
    private String id;
    private String user_id;
    private String user_name;
    private String avatar_url;
    private String certification_title;
    private String userLogoFrameId;
    /**
     * is_vip is an int here, while UserListBean stores it as a String.
     */
    private int is_vip;
    private String amazing;
    private String content;
    /**
     * comment_count is a string; parse it before arithmetic and expect null when unfilled.
     */
    private String comment_count;
    private String create_time;
    private String status;
    private String game_alias;
    /**
     * parent_id, parent_status, frompost_status and topost_status are plain strings kept beside
     * the nested parent_post and to_post objects; this class does not keep the two in step.
     */
    private String parent_id;
    private String parent_status;
    private String frompost_status;
    private String topost_status;
    private String related_id;
    private String topic_id;
    private String topic_type;
    private String topic_is_dynamic;
    private String topic_title;
    private String topic_user_name;
    private String topic_status;
    private String topic_cover_url;
    private String topic_cover_type;
    private String topic_video_length;
    /**
     * Defaults to false when unfilled, while the string topic fields default to null.
     */
    private boolean topic_video_is_live;
    /**
     * Each element is an ImageBean holding one url string; the list itself can be null.
     */
    private List<ImageBean> image_urls;
    private ParentPostBean parent_post;
    private ParentPostBean to_post;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getCertification_title() {
        return certification_title;
    }

    public String getUserLogoFrameId() {
        return userLogoFrameId;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public String getAmazing() {
        return amazing;
    }

    public String getContent() {
        return content;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getStatus() {
        return status;
    }

    public String getGame_alias() {
        return game_alias;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getParent_status() {
        return parent_status;
    }

    public String getFrompost_status() {
        return frompost_status;
    }

    public String getTopost_status() {
        return topost_status;
    }

    public String getRelated_id() {
        return related_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getTopic_type() {
        return topic_type;
    }

    public String getTopic_is_dynamic() {
        return topic_is_dynamic;
    }

    public String getTopic_title() {
        return topic_title;
    }

    /**
     * One of four setters, all for topic fields; each replaces the value directly with no checks,
     * so null is accepted.
     */
    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public String getTopic_user_name() {
        return topic_user_name;
    }

    public void setTopic_user_name(String topic_user_name) {
        this.topic_user_name = topic_user_name;
    }

    public String getTopic_status() {
        return topic_status;
    }

    public void setTopic_status(String topic_status) {
        this.topic_status = topic_status;
    }

    public String getTopic_cover_url() {
        return topic_cover_url;
    }

    public void setTopic_cover_url(String topic_cover_url) {
        this.topic_cover_url = topic_cover_url;
    }

    public String getTopic_cover_type() {
        return topic_cover_type;
    }

    public String getTopic_video_length() {
        return topic_video_length;
    }

    public boolean isTopic_video_is_live() {
        return topic_video_is_live;
    }

    public List<ImageBean> getImage_urls() {
        return image_urls;
    }

    public ParentPostBean getParent_post() {
        return parent_post;
    }

    public ParentPostBean getTo_post() {
        return to_post;
    }

    public static class ImageBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class ParentPostBean {
        private String id;
        private String status;
        private String user_name;
        private String content;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getContent() {
            return content;
        }
    }
}
