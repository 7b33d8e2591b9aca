/*
 * Game profile of a user as strings: nickname, level, server, rank, preferred lane and TFT rank.
 * It is the body of the user.gamedata reply in PersonalHomeNetHelper, and its six fields match the
 * params that saveUserGameData sends.
 */
package com.pelrodex.user.personalhome.bean;

/**
 * Serializable, so an instance can be put into an Intent or Bundle extra.
 */
public class SummonerInfoBean implements java.io.Serializable {
    private String nickname;
    private String level;
    private String server;
    private String rank;
    private String pref_lane;
    private String tft_rank;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLevel() {
        return level;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getRank() {
        return rank;
    }

    public String getPref_lane() {
        return pref_lane;
    }

    public void setPref_lane(String pref_lane) {
        this.pref_lane = pref_lane;
    }

    public String getTft_rank() {
        return tft_rank;
    }

    public void setTft_rank(String tft_rank) {
        this.tft_rank = tft_rank;
    }
}
