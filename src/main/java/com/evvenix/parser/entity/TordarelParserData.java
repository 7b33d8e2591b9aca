/*
 * Models the parse module's answer: a code and a data part whose streams each give a quality
 * label, a direct url, backup urls, header strings and optional segments. Each segment has its own
 * url, backup urls, a duration held as a double and a size held as a long. Only segs and a
 * segment's url and backup urls have setters, so these are the parts code can replace after the
 * answer has been built.
 */
package com.evvenix.parser.entity;

import java.util.List;

/**
 * The parse module's answer: a code (5 asks for the script to be prepared again) and the streams,
 * each a quality with its url or segments, backup urls and request headers.
 */
public class TordarelParserData {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<StreamsBean> streams;

        public List<StreamsBean> getStreams() {
            return streams;
        }

        public static class StreamsBean {
            private String quality;
            private String url;
            /**
             * Alternatives to url, kept in the order given.
             */
            private List<String> backupUrl;
            private List<String> headers;
            private List<SegsBean> segs;

            public String getQuality() {
                return quality;
            }

            public String getUrl() {
                return url;
            }

            public List<String> getBackupUrl() {
                return backupUrl;
            }

            public List<String> getHeaders() {
                return headers;
            }

            public List<SegsBean> getSegs() {
                return segs;
            }

            public void setSegs(List<SegsBean> segs) {
                this.segs = segs;
            }

            public static class SegsBean {
                private String url;
                private List<String> backupUrl;
                /**
                 * Kept as a double, so fractional values survive until a caller rounds or
                 * truncates them.
                 */
                private double duration;
                private long size;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public List<String> getBackupUrl() {
                    return backupUrl;
                }

                public void setBackupUrl(List<String> backupUrl) {
                    this.backupUrl = backupUrl;
                }

                public double getDuration() {
                    return duration;
                }

                public long getSize() {
                    return size;
                }
            }
        }
    }
}
