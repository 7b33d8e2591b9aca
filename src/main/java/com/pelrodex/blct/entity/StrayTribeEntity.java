/*
 * Read-only record of a player and their tribe, all held as strings: badge, level, tag, donation
 * count and rate, trophies, league details, war frequency, the user's names and game levels,
 * membership status, and create/update times. It has only getters and the default constructor, so
 * the private fields stay null unless something sets them by reflection.
 */
package com.pelrodex.blct.entity;

public class StrayTribeEntity {
    private String id;
    private String clan_badge;//部落图标
    private String clan_level;//部落等级
    private String tag;//部落标签
    /**
     * Donation count and donation rate are both plain strings; nothing here converts or validates
     * them, so an empty or non-numeric value reaches the caller unchanged.
     */
    private String donations;//捐赠次数
    private String donate;//捐兵率
    private String trophies;//部落杯数
    private String league_level;//部落联赛等级
    private String trophy_icon;//部落联赛图标
    private String war_frequency;//部落出战频次
    private String open_league;//部落联赛状态
    private String game_name;//部落名称
    private String town_hall_level;//大本营等级
    private String exp_level;//经验等级
    private String zyb_name;//用户昵称
    private String avatar_url;//用户头像地址
    private String in_clan;//在部落状态
    private String user_id;//用户id
    /**
     * Timestamps stay strings in whatever format they arrived in; the class does no date parsing.
     */
    private String create_time;//创建时间
    private String update_time;//更新时间

    public String getId() {
        return id;
    }

    public String getClan_badge() {
        return clan_badge;
    }

    public String getClan_level() {
        return clan_level;
    }

    public String getTag() {
        return tag;
    }

    public String getDonations() {
        return donations;
    }

    public String getDonate() {
        return donate;
    }

    public String getTrophies() {
        return trophies;
    }

    public String getLeague_level() {
        return league_level;
    }

    public String getTrophy_icon() {
        return trophy_icon;
    }

    public String getWar_frequency() {
        return war_frequency;
    }

    public String getOpen_league() {
        return open_league;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getTown_hall_level() {
        return town_hall_level;
    }

    public String getExp_level() {
        return exp_level;
    }

    public String getZyb_name() {
        return zyb_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getIn_clan() {
        return in_clan;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
