package com.evvenix.parser.entity;

import com.evvenix.player.model.VideoQualityModel;

import java.util.List;

/**
 * A parse's result handed to the player: its qualities with their lines, and when it was parsed.
 */
public class VideoData {
    private List<VideoQualityModel> list;
    private long parserTime = System.currentTimeMillis();

    public List<VideoQualityModel> getList() {
        return list;
    }

    public void setList(List<VideoQualityModel> list) {
        this.list = list;
    }

    public long getParserTime() {
        return parserTime;
    }
}
