/*
 * Holds a parse result as three quality lists of VideoData lines, reached through plain getters
 * and setters. A line is played either from its single url or from its ordered multiList of
 * MultiVideoBean segments. It also carries a duration in seconds, a size and a header list.
 */
package com.evvenix.parser.entity;

import java.util.List;

/**
 * The parser's lines sorted by quality: standard (sd), high (hd) and super (shd) definition.
 */
public class ParserResultData {
    /**
     * Each list is null until its setter is called; nothing here creates them.
     */
    private List<VideoData> mSdList;
    private List<VideoData> mHdList;
    private List<VideoData> mShdList;

    public List<VideoData> getmSdList() {
        return mSdList;
    }

    public void setmSdList(List<VideoData> mSdList) {
        this.mSdList = mSdList;
    }

    public List<VideoData> getmHdList() {
        return mHdList;
    }

    public void setmHdList(List<VideoData> mHdList) {
        this.mHdList = mHdList;
    }

    public List<VideoData> getmShdList() {
        return mShdList;
    }

    public void setmShdList(List<VideoData> mShdList) {
        this.mShdList = mShdList;
    }

    /** One line: a single url, or a concat list of segments (multi). */
    public static class VideoData {
        private boolean multi;
        private String url;
        private int seconds;
        private long size;
        /**
         * Setters store the given list itself, so later changes to that list show here.
         */
        private List<String> header;
        /**
         * Segments in play order. Their seconds and bytes stay strings here, unlike the line's own
         * int seconds and long size.
         */
        private List<MultiVideoBean> multiList;

        public boolean isMulti() {
            return multi;
        }

        public void setMulti(boolean multi) {
            this.multi = multi;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getSeconds() {
            return seconds;
        }

        public void setSeconds(int seconds) {
            this.seconds = seconds;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public List<String> getHeader() {
            return header;
        }

        public void setHeader(List<String> header) {
            this.header = header;
        }

        public List<MultiVideoBean> getMultiList() {
            return multiList;
        }

        public void setMultiList(List<MultiVideoBean> multiList) {
            this.multiList = multiList;
        }
    }
}
