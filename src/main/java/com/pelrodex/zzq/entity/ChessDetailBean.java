/*
 * Holds one chess piece's detail as plain fields, each with a getter and setter, plus three nested
 * holder types for the lists it carries: Attribute stat rows, Fetter groups and FitEquipment
 * entries. Nothing is computed or checked. Every field, the numeric-looking ones included, is a
 * String or a List, stays null unless something sets it, and is handed back by reference. The
 * class and its nested types implement Serializable, as do ChessFilterInfo and FetterDescBean,
 * which its lists hold. EquipDetailBean reuses this class for the pieces an equipment suits.
 */
package com.pelrodex.zzq.entity;

import com.pelrodex.zzq.plan.entity.PlanChessBean;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of the ChessDetailBean api (see the net helper), as Gson reads it.
 */
public class ChessDetailBean implements Serializable {
    /**
     * The piece's stats as a list of Attribute rows. Each row carries its own piece_level, so a
     * caller picks the row it needs by that field, not by position.
     */
    private List<Attribute> attributes;
    /**
     * The picture fields are plain strings; nothing here checks that they are set or well formed.
     */
    private String background_pic;
    private String big_pic;
    private String cartoon_pic;
    /**
     * This is the nested Fetter type declared below, written with its qualified name. Each entry
     * has its own fetter_data list, so one piece can carry several fetter groups, each with
     * several FetterDescBean entries.
     */
    private List<ChessDetailBean.Fetter> fetter;
    /**
     * Uses this class's own FitEquipment, not the same-named nested class in
     * ChessRecomondCastBean. The two have the same fields but are separate types and cannot be
     * assigned to one another.
     */
    private List<FitEquipment> fit_equipment;
    private String game_alias;
    private String id;
    private String item_id;
    private String label;
    private String name;
    private String nickname;
    /**
     * occupation and race both hold ChessFilterInfo entries (id, name, pic). A piece may have
     * several of each, or none when the list is empty or null.
     */
    private List<ChessFilterInfo> occupation;
    /**
     * quality, quality_color and quality_id are three separate strings; nothing keeps them
     * consistent with each other.
     */
    private String quality;
    private String quality_color;
    private String quality_id;
    private List<ChessFilterInfo> race;
    /**
     * score_average is text, not a number, so a caller that sorts or compares scores must parse it
     * and handle a null or unparsable value itself.
     */
    private String score_average;
    private String skill_des;
    private String skill_name;
    private String skill_pic;
    private String skill_time;
    /**
     * star is text too: "10" sorts before "2" as a string, so numeric ordering needs parsing
     * first.
     */
    private String star;

    /**
     * Returns the stored list itself, not a copy, so a change made through it is seen by every
     * other holder of this bean; null if never set.
     */
    public List<Attribute> getAttributes() {
        return attributes;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this bean.
     */
    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public String getBackground_pic() {
        return background_pic;
    }

    public void setBackground_pic(String background_pic) {
        this.background_pic = background_pic;
    }

    public String getBig_pic() {
        return big_pic;
    }

    public void setBig_pic(String big_pic) {
        this.big_pic = big_pic;
    }

    public String getCartoon_pic() {
        return cartoon_pic;
    }

    public void setCartoon_pic(String cartoon_pic) {
        this.cartoon_pic = cartoon_pic;
    }

    public List<ChessDetailBean.Fetter> getFetter() {
        return fetter;
    }

    public void setFetter(List<ChessDetailBean.Fetter> fetter) {
        this.fetter = fetter;
    }

    public List<FitEquipment> getFit_equipment() {
        return fit_equipment;
    }

    public void setFit_equipment(List<FitEquipment> fit_equipment) {
        this.fit_equipment = fit_equipment;
    }

    public String getGame_alias() {
        return game_alias;
    }

    public void setGame_alias(String game_alias) {
        this.game_alias = game_alias;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public List<ChessFilterInfo> getOccupation() {
        return occupation;
    }

    public void setOccupation(List<ChessFilterInfo> occupation) {
        this.occupation = occupation;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getQuality_color() {
        return quality_color;
    }

    public void setQuality_color(String quality_color) {
        this.quality_color = quality_color;
    }

    public String getQuality_id() {
        return quality_id;
    }

    public void setQuality_id(String quality_id) {
        this.quality_id = quality_id;
    }

    public List<ChessFilterInfo> getRace() {
        return race;
    }

    public void setRace(List<ChessFilterInfo> race) {
        this.race = race;
    }

    public String getScore_average() {
        return score_average;
    }

    public void setScore_average(String score_average) {
        this.score_average = score_average;
    }

    public String getSkill_des() {
        return skill_des;
    }

    public void setSkill_des(String skill_des) {
        this.skill_des = skill_des;
    }

    public String getSkill_name() {
        return skill_name;
    }

    public void setSkill_name(String skill_name) {
        this.skill_name = skill_name;
    }

    public String getSkill_pic() {
        return skill_pic;
    }

    public void setSkill_pic(String skill_pic) {
        this.skill_pic = skill_pic;
    }

    public String getSkill_time() {
        return skill_time;
    }

    public void setSkill_time(String skill_time) {
        this.skill_time = skill_time;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    /**
     * One stat row of the piece. All twelve values, gold and the chances included, are Strings, so
     * any arithmetic on them needs parsing first.
     */
    public static class Attribute implements Serializable {
        private String critical_chance;
        private String gold;
        private String magic_value;
        private String piece_armor;
        private String piece_attack;
        private String piece_attack_distance;
        private String piece_attack_speed;
        /**
         * piece_level is the only field that tells rows apart, and nothing enforces that two rows
         * in the list have different levels.
         */
        private String piece_level;
        private String piece_life;
        private String piece_magic;
        private String piece_magic_attack;
        private String solo_score_ratio;

        public String getCritical_chance() {
            return critical_chance;
        }

        public void setCritical_chance(String critical_chance) {
            this.critical_chance = critical_chance;
        }

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public String getMagic_value() {
            return magic_value;
        }

        public void setMagic_value(String magic_value) {
            this.magic_value = magic_value;
        }

        public String getPiece_armor() {
            return piece_armor;
        }

        public void setPiece_armor(String piece_armor) {
            this.piece_armor = piece_armor;
        }

        public String getPiece_attack() {
            return piece_attack;
        }

        public void setPiece_attack(String piece_attack) {
            this.piece_attack = piece_attack;
        }

        public String getPiece_attack_distance() {
            return piece_attack_distance;
        }

        public void setPiece_attack_distance(String piece_attack_distance) {
            this.piece_attack_distance = piece_attack_distance;
        }

        public String getPiece_attack_speed() {
            return piece_attack_speed;
        }

        public void setPiece_attack_speed(String piece_attack_speed) {
            this.piece_attack_speed = piece_attack_speed;
        }

        public String getPiece_level() {
            return piece_level;
        }

        public void setPiece_level(String piece_level) {
            this.piece_level = piece_level;
        }

        public String getPiece_life() {
            return piece_life;
        }

        public void setPiece_life(String piece_life) {
            this.piece_life = piece_life;
        }

        public String getPiece_magic() {
            return piece_magic;
        }

        public void setPiece_magic(String piece_magic) {
            this.piece_magic = piece_magic;
        }

        public String getPiece_magic_attack() {
            return piece_magic_attack;
        }

        public void setPiece_magic_attack(String piece_magic_attack) {
            this.piece_magic_attack = piece_magic_attack;
        }

        public String getSolo_score_ratio() {
            return solo_score_ratio;
        }

        public void setSolo_score_ratio(String solo_score_ratio) {
            this.solo_score_ratio = solo_score_ratio;
        }
    }

    /**
     * One fetter group of the piece: the latitude, latitude_name and latitude_pic strings, the
     * entries in fetter_data, and an occupation_id and a race_id. Either or both ids may be null.
     */
    public static class Fetter implements Serializable {
        private List<FetterDescBean> fetter_data;
        private String latitude;
        private String latitude_name;
        private String latitude_pic;
        /**
         * The ids are String objects, so compare them with equals, not ==.
         */
        private String occupation_id;
        private String race_id;

        public List<FetterDescBean> getFetter_data() {
            return fetter_data;
        }

        public void setFetter_data(List<FetterDescBean> fetter_data) {
            this.fetter_data = fetter_data;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLatitude_name() {
            return latitude_name;
        }

        public void setLatitude_name(String latitude_name) {
            this.latitude_name = latitude_name;
        }

        public String getLatitude_pic() {
            return latitude_pic;
        }

        public void setLatitude_pic(String latitude_pic) {
            this.latitude_pic = latitude_pic;
        }

        public String getOccupation_id() {
            return occupation_id;
        }

        public void setOccupation_id(String occupation_id) {
            this.occupation_id = occupation_id;
        }

        public String getRace_id() {
            return race_id;
        }

        public void setRace_id(String race_id) {
            this.race_id = race_id;
        }
    }

    /**
     * Equipment suited to the piece: id, name, picture and a relation list typed by
     * PlanChessBean.EquipRelationBean, which makes this entity depend on the plan package.
     */
    public static class FitEquipment implements Serializable {
        private String equipment_pic;
        private String id;
        private String name;
        /**
         * Nothing here decides whether an item with no related entries gets a null or an empty
         * list, so callers should check for both.
         */
        private List<PlanChessBean.EquipRelationBean> relation;

        public String getEquipment_pic() {
            return equipment_pic;
        }

        public void setEquipment_pic(String equipment_pic) {
            this.equipment_pic = equipment_pic;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<PlanChessBean.EquipRelationBean> getRelation() {
            return relation;
        }

        public void setRelation(List<PlanChessBean.EquipRelationBean> relation) {
            this.relation = relation;
        }
    }
}
