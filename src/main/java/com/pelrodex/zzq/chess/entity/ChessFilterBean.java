/*
 * Holds three filter groups, occupation, quality and race, each a list of ChessFilterInfo. Gson
 * fills them by field name, and a group missing from the JSON stays null, so readers must check
 * before iterating.
 */
package com.pelrodex.zzq.chess.entity;

import com.pelrodex.zzq.entity.ChessFilterInfo;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of the ChessFilterBean api (see the net helper), as Gson reads it.
 */
public class ChessFilterBean implements Serializable {
    private List<ChessFilterInfo> occupation;
    private List<ChessFilterInfo> quality;
    private List<ChessFilterInfo> race;

    public List<ChessFilterInfo> getOccupation() {
        return occupation;
    }

    public void setOccupation(List<ChessFilterInfo> occupation) {
        this.occupation = occupation;
    }

    public List<ChessFilterInfo> getQuality() {
        return quality;
    }

    public void setQuality(List<ChessFilterInfo> quality) {
        this.quality = quality;
    }

    public List<ChessFilterInfo> getRace() {
        return race;
    }

    public void setRace(List<ChessFilterInfo> race) {
        this.race = race;
    }
}
