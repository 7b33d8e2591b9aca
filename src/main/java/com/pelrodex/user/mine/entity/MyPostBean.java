/*
 * Read-only post entry that pairs a TopicBean with a CommentBean, plus a top-level amazing string.
 * TopicBean carries the topic's ids, status, game_alias, title, publish_time, a string has_video
 * and a list of ResourceBean (type, image_url, video_length). CommentBean carries id, parent_id,
 * content and publish_time. Each nested object is null when absent, so check topic and comment
 * before reading from them.
 */
package com.pelrodex.user.mine.entity;

import java.util.List;

public class MyPostBean {
    private String amazing;
    private TopicBean topic;
    private CommentBean comment;

    public String getAmazing() {
        return amazing;
    }

    public TopicBean getTopic() {
        return topic;
    }

    public CommentBean getComment() {
        return comment;
    }

    public static class TopicBean {
        private String id;
        private String type;
        private String status;
        private String game_alias;
        private String related_id;
        private String title;
        private String publish_time;
        /**
         * has_video is text, so it must be compared as a string rather than tested as a boolean.
         */
        private String has_video;
        private List<ResourceBean> resource_list;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getGame_alias() {
            return game_alias;
        }

        public String getRelated_id() {
            return related_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public String getHas_video() {
            return has_video;
        }

        public List<ResourceBean> getResource_list() {
            return resource_list;
        }
    }

    public static class ResourceBean {
        private String type;
        private String image_url;
        private String video_length;

        public String getType() {
            return type;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getVideo_length() {
            return video_length;
        }
    }

    /**
     * The comment has its own publish_time, separate from the topic's; parent_id is a plain string
     * that this class does not resolve.
     */
    public static class CommentBean {
        private String id;
        private String parent_id;
        private String content;
        private String publish_time;

        public String getId() {
            return id;
        }

        public String getParent_id() {
            return parent_id;
        }

        public String getContent() {
            return content;
        }

        public String getPublish_time() {
            return publish_time;
        }
    }
}
