/*
 * Holds the user's own clan record: identity strings (id, tag, name), display data such as badge
 * and location icon, many values kept as strings, a BindMemberDetail and three boolean flags. Only
 * id, name and open_recruit have setters; every other field has a getter only, so it keeps its
 * default (null or false) unless filled some other way.
 */
package com.pelrodex.blct.entity;

import com.pelrodex.blct.tribe.entiy.BindMemberDetail;

/**
 * 我的部落数据对象
 */

public class MyTribeBean {
    private String name;
    private String badge_url;
    private String location;
    private String type;
    /**
     * clan_points and clan_versus_points are strings, so any arithmetic or ranking needs parsing
     * first.
     */
    private String clan_points;
    private String members;
    private String tag;
    private String id;
    private String update_time;
    private String bh_level_need;
    /**
     * May be null, for example when no bind detail was filled, so check before reading it.
     */
    private BindMemberDetail bind_member_detail;
    private String war_frequency;//组战频率
    private String clan_versus_points;//多人对战积分
    private String required_trophies;//需要杯数
    /**
     * Both this and members are strings, so checking fullness means parsing first. As text, "9"
     * sorts after "50", so a string comparison gives the wrong order.
     */
    private String max_embers;//最多队员数目
    private String donate_need;//贡献卡片数目
    /**
     * is_bind, is_my_clan and open_recruit default to false, so a missing value reads the same as
     * an explicit false.
     */
    private boolean is_bind;//是否已绑定账号
    private boolean is_my_clan;//是否我的部落
    private String clan_user_relation_id;
    private String location_icon;
    private boolean open_recruit;//是否开放招募

    public String getBadge_url() {
        return badge_url;
    }

    public String getBh_level_need() {
        return bh_level_need;
    }

    public BindMemberDetail getBind_member_detail() {
        return bind_member_detail;
    }

    public String getClan_points() {
        return clan_points;
    }

    public String getClan_user_relation_id() {
        return clan_user_relation_id;
    }

    public String getClan_versus_points() {
        return clan_versus_points;
    }

    public String getDonate_need() {
        return donate_need;
    }

    public String getId() {
        return id;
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

    public String getRequired_trophies() {
        return required_trophies;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getWar_frequency() {
        return war_frequency;
    }

    public boolean isIs_bind() {
        return is_bind;
    }

    public boolean isIs_my_clan() {
        return is_my_clan;
    }

    public boolean isOpen_recruit() {
        return open_recruit;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * open_recruit is one of the three fields with a setter, so the recruit switch can be flipped
     * in place without rebuilding the object.
     */
    public void setOpen_recruit(boolean open_recruit) {
        this.open_recruit = open_recruit;
    }
}
