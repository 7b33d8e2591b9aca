/*
 * Wraps one collected topic. TopicBean holds the topic's ids, status, title, fav_time and a list
 * of ResourceBean, each an image URL with a type and video_length. The outer bean exposes only
 * getTopic, which returns null when unfilled.
 */
package com.pelrodex.user.mine.entity;

import java.util.List;

public class MyCollectBean {
    private TopicBean topic;

    public TopicBean getTopic() {
        return topic;
    }

    public static class TopicBean {
        private String id;
        private String type;
        private String status;
        private String game_alias;
        private String related_id;
        private String title;
        private String fav_time;
        /**
         * has_video is a string here, unlike the boolean in MyArticleBean, so it must be compared
         * as text.
         */
        private String has_video;
        /**
         * Can be null or empty; nothing here guarantees a first resource.
         */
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

        public String getFav_time() {
            return fav_time;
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
}
