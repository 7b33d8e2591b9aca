package com.evvenix.player.model;

import java.util.Map;

/**
 * One playable line of a quality: its URL with the request headers it needs, a title such as
 * "线路1", its size and length as given by the source, and whether it is the line now playing.
 */
public class WQVideoModel {
    private String url;
    private Map<String, String> header;
    private String title;
    private String mSize;
    private String mSeconds;
    private boolean playing;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSize() {
        return mSize;
    }

    public void setmSize(String size) {
        this.mSize = size;
    }

    public String getSeconds() {
        return mSeconds;
    }

    public void setmSeconds(String seconds) {
        this.mSeconds = seconds;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
