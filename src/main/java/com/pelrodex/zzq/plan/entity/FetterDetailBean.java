/*
 * A plain holder with getters and setters only: counts and an active flag as ints, ids, name,
 * picture and type name as strings, and a list of FetterDescBean. No method computes anything, so
 * currentNum, nextNum, activeIndex and isActive keep whatever values they were last set to. The
 * class keeps no link between them.
 */
package com.pelrodex.zzq.plan.entity;

import com.pelrodex.zzq.entity.FetterDescBean;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of the FetterDetailBean api (see the net helper), as Gson reads it.
 */
public class FetterDetailBean implements Serializable {
    /**
     * Int fields start at 0 when never set, and readers cannot tell that from a real 0.
     */
    private int activeIndex;
    /**
     * chess_ids holds all its ids in one string; any splitting is left to the caller.
     */
    private String chess_ids;
    private int currentNum;
    private List<FetterDescBean> desc;
    /**
     * isActive is an int rather than a boolean, so callers compare it with a number.
     */
    private int isActive;
    private String name;
    private int nextNum;
    private String occupation_id;
    private String pic;
    private String race_id;
    private String typeName;

    public int getActiveIndex() {
        return activeIndex;
    }

    public void setActiveIndex(int activeIndex) {
        this.activeIndex = activeIndex;
    }

    public String getChess_ids() {
        return chess_ids;
    }

    public void setChess_ids(String chess_ids) {
        this.chess_ids = chess_ids;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public List<FetterDescBean> getDesc() {
        return desc;
    }

    public void setDesc(List<FetterDescBean> desc) {
        this.desc = desc;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNextNum() {
        return nextNum;
    }

    public void setNextNum(int nextNum) {
        this.nextNum = nextNum;
    }

    public String getOccupation_id() {
        return occupation_id;
    }

    public void setOccupation_id(String occupation_id) {
        this.occupation_id = occupation_id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRace_id() {
        return race_id;
    }

    public void setRace_id(String race_id) {
        this.race_id = race_id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
