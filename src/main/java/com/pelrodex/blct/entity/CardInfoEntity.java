/*
 * Holds one personal card: a label, a role name, a user id and an Info object with four more
 * strings (position, bh_level, level, clan_name). All values are strings with plain getters and
 * setters and no checks, so each stays null until set.
 */
package com.pelrodex.blct.entity;

/**
 * 个人卡片信息
 */

public class CardInfoEntity {
    /**
     * May be null when no info has been set, so read getInfo before touching its fields.
     */
    private Info info;
    private String label;
    private String role_name;
    private String user_id;

    public Info getInfo() {
        return info;
    }

    public String getLabel() {
        return label;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Non-static inner class, so creating one directly needs an enclosing CardInfoEntity, written
     * as outer.new Info(). Its level values are strings, so any numeric comparison needs parsing
     * first.
     */
    public class Info {
        private String position;
        private String bh_level;
        private String level;
        private String clan_name;

        public String getBh_level() {
            return bh_level;
        }

        public String getClan_name() {
            return clan_name;
        }

        public String getLevel() {
            return level;
        }

        public String getPosition() {
            return position;
        }

        public void setBh_level(String bh_level) {
            this.bh_level = bh_level;
        }

        public void setClan_name(String clan_name) {
            this.clan_name = clan_name;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setPosition(String position) {
            this.position = position;
        }
    }
}
