/*
 * Gson's model of one talent: name, picture, description, quality, ratio, limit and activity flag.
 * It also carries a local counter, choiceNum, which TalentSelectDialog overwrites with how often
 * the talent is currently taken.
 */
package com.pelrodex.zzq.plan.entity;

import java.io.Serializable;

/**
 * Answer of the TalentBean api (see the net helper), as Gson reads it.
 */
public class TalentBean implements Serializable {
    /**
     * Unlike the snake_case fields, this one is not expected to come from the answer.
     * TalentSelectDialog recomputes it by id for every talent it shows, and again after a removal,
     * and the row layout reads it.
     */
    private int choiceNum;
    private String condition_piece;
    private String desc;
    private String id;
    private boolean is_active;
    /**
     * Kept as text. TalentSelectDialog parses it with Integer.parseInt, and falls back to a limit
     * of 1 when the text is null or not a number, such as "" or "2x".
     */
    private String limit;
    private String name;
    private String pic;
    private String population_influence;
    private String quality;
    private String ratio;

    public int getChoiceNum() {
        return choiceNum;
    }

    public void setChoiceNum(int choiceNum) {
        this.choiceNum = choiceNum;
    }

    public String getCondition_piece() {
        return condition_piece;
    }

    public void setCondition_piece(String condition_piece) {
        this.condition_piece = condition_piece;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isIs_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPopulation_influence() {
        return population_influence;
    }

    public void setPopulation_influence(String population_influence) {
        this.population_influence = population_influence;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
