/*
 * Holds one news video as read from the server: its id and tab title, a cover image, the switches
 * that say how the play URL is found and whether it is live, and the per-quality URLs and sizes.
 * It only stores values and checks none of them.
 */
package com.evvenix.player.model;

/**
 * A video of a news article, one tab of the inline player. use_backend_url "1" plays video_urls as
 * given; "0" has source_url parsed on the device. is_live "1" marks a live stream.
 */
public class NewsVideosBean {
    /**
     * Fields keep the server's snake_case names. The flags use_backend_url and is_live are
     * strings, so a check against "1" needs equals, and a flag never set is null, which is neither
     * "1" nor "0".
     */
    private String id;
    private String tab_name;
    private String image_url;
    private String source_url;
    private String use_backend_url;
    private String is_live;
    private VideoUrlsBean video_urls;
    private VideoSizesBean video_sizes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTab_name() {
        return tab_name;
    }

    public void setTab_name(String tab_name) {
        this.tab_name = tab_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getUse_backend_url() {
        return use_backend_url;
    }

    public void setUse_backend_url(String use_backend_url) {
        this.use_backend_url = use_backend_url;
    }

    /**
     * Despite the is prefix, this getter returns the raw String flag, possibly null, not a
     * boolean.
     */
    public String isIs_live() {
        return is_live;
    }

    public void setIs_live(String is_live) {
        this.is_live = is_live;
    }

    public VideoUrlsBean getVideo_urls() {
        return video_urls;
    }

    public void setVideo_urls(VideoUrlsBean video_urls) {
        this.video_urls = video_urls;
    }

    public VideoSizesBean getVideo_sizes() {
        return video_sizes;
    }

    public void setVideo_sizes(VideoSizesBean video_sizes) {
        this.video_sizes = video_sizes;
    }

    /**
     * File sizes of the qualities, as the server gives them.
     */
    public static class VideoSizesBean {
        /**
         * Sizes stay the strings the server gave, with no unit parsing; a quality whose size was
         * never set leaves its field null.
         */
        private String sd;
        private String hd;
        private String shd;

        public String getSd() {
            return sd;
        }

        public void setSd(String sd) {
            this.sd = sd;
        }

        public String getHd() {
            return hd;
        }

        public void setHd(String hd) {
            this.hd = hd;
        }

        public String getShd() {
            return shd;
        }

        public void setShd(String shd) {
            this.shd = shd;
        }
    }
}
