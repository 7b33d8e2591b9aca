/*
 * Read-only notice: id, game_alias, content, create_time, target_uri with its target_content, and
 * a list of EventBean entries.
 */
package com.pelrodex.user.mine.entity;

import java.util.List;

public class SubmissionNoticeBean {
    private String id;
    private String game_alias;
    private String content;
    private String create_time;
    private String target_uri;
    private String target_content;
    private List<EventBean> event;

    public String getId() {
        return id;
    }

    public String getGame_alias() {
        return game_alias;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getTarget_uri() {
        return target_uri;
    }

    public String getTarget_content() {
        return target_content;
    }

    public List<EventBean> getEvent() {
        return event;
    }

    public static class EventBean {
        private String type;
        private String value;
        /**
         * type, value and color are kept as raw strings; any parsing of color, and handling of bad
         * text, is left to the caller.
         */
        private String color;

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getColor() {
            return color;
        }
    }
}
