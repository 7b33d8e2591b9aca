/*
 * Read-only message: id, type, title, text and create_time; one LinkBean for the message itself; a
 * MsgContentBean holding a single time string; and a list of DataBean items, each with its own
 * title, image and LinkBean. The message and its items use the same LinkBean type, so code that
 * reads a link works the same for both.
 */
package com.pelrodex.user.mine.entity;

import java.util.List;

public class LittleBabyMsgBean {
    private String id;
    private String type;
    private String title;
    private String text;
    private String create_time;
    private LinkBean link;
    private MsgContentBean msg_content;
    private List<DataBean> data;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCreate_time() {
        return create_time;
    }

    public LinkBean getLink() {
        return link;
    }

    public MsgContentBean getMsg_content() {
        return msg_content;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One entry of data; its link is separate from the message's own link and can be null.
     */
    public static class DataBean {
        private String title;
        private String image;
        private LinkBean link;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public LinkBean getLink() {
            return link;
        }
    }

    /**
     * type, text, data, uri and clipboard are plain strings; this class neither interprets type
     * nor chooses between uri and clipboard.
     */
    public static class LinkBean {
        private String type;
        private String text;
        private String data;
        private String uri;
        private String clipboard;

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getData() {
            return data;
        }

        public String getUri() {
            return uri;
        }

        public String getClipboard() {
            return clipboard;
        }
    }

    public static class MsgContentBean {
        private String time;

        public String getTime() {
            return time;
        }
    }
}
