/*
 * Read-only holder for one clan entry in a clan list. It carries identity (id, tag, name), artwork
 * links, location, level and trophy requirements, war frequency, member counts, points and two
 * flags, each exposed through a plain getter. Almost every value, counts and levels included, is
 * kept as a String, so callers must parse numbers themselves and cope with null.
 */
package com.pelrodex.blct.tribe.entiy;

/**
 * There are no setters and no constructor with arguments, so from outside this class the private
 * fields can only be filled through reflection; otherwise every String stays null.
 */
public class TribeListEntity {

    private String id;
    /**
     * Primitive booleans default to false when a reflective fill leaves them out, so a missing
     * flag reads the same as an explicit false.
     */
    private boolean has_message;
    private String level;
    private String type;
    private String required_trophies;
    private String location;
    private String icon;
    private String badge_url;
    private String members;
    private String location_icon;
    private String name;
    private boolean is_my_clan;
    private String tag;
    private String war_frequency;
    private String bh_level_need;
    private String league_level;
    private String uk_label;

    private String people;//	公会人数
    private String clan_points;//	公会积分
    private String clan_versus_points;//	公会大本营积分
    private String max_embers;
    private String background_icon;//	背景图icon
    private String donate_need;//	需要捐兵


    /**
     * Kept as raw text; nothing here parses or checks its format.
     */
    private String update_time;

    public String getBackground_icon() {
        return background_icon;
    }

    public String getBadge_url() {
        return badge_url;
    }

    public String getBh_level_need() {
        return bh_level_need;
    }

    public String getClan_points() {
        return clan_points;
    }

    public String getClan_versus_points() {
        return clan_versus_points;
    }

    public String getDonate_need() {
        return donate_need;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getLeague_level() {
        return league_level;
    }

    public String getLevel() {
        return level;
    }

    public String getLocation() {
        return location;
    }

    public String getLocation_icon() {
        return location_icon;
    }

    public String getMax_embers() {
        return max_embers;
    }

    public String getMembers() {
        return members;
    }

    public String getName() {
        return name;
    }

    public String getPeople() {
        return people;
    }

    public String getRequired_trophies() {
        return required_trophies;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public String getUk_label() {
        return uk_label;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getWar_frequency() {
        return war_frequency;
    }

    public boolean isHas_message() {
        return has_message;
    }

    public boolean isIs_my_clan() {
        return is_my_clan;
    }
}
