/*
 * A mutable holder for one plan, returned by getPlanList, getPlanInfo and getLolChessPlan in
 * ZzqNetHelper, and Serializable so it can be written out whole. Its getters and setters only
 * store and return values. Three things appear in two forms, a list of typed beans and a String
 * sibling: fetter and fetter_data, perfer_piece and perfer_piece_data, piece_ids_detail and
 * piece_ids_detail_data. Nothing here keeps a pair in step, so code that changes one must update
 * the other itself.
 */
package com.pelrodex.zzq.plan.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the PlanBean api (see the net helper), as Gson reads it.
 */
public class PlanBean implements Serializable {
    /**
     * create_time and edit_time are kept as strings, and no format is enforced here.
     */
    private String create_time;
    /**
     * customID is a separate field from id; nothing here derives one from the other.
     */
    private String customID;
    private String desc;
    private String early_desc;
    /**
     * Four list fields hold PlanChessBean elements. Serializing a PlanBean therefore needs
     * PlanChessBean, FetterBean and TalentListBean to be Serializable as well; otherwise writing
     * it throws NotSerializableException once such an element is present.
     */
    private List<PlanChessBean> early_piece_ids;
    private String edit_time;
    private List<FetterBean> fetter;
    private String fetter_data;
    private String game_alias;
    private String hot;
    /**
     * id is public and also has getId/setId. Both routes reach the same field, so a direct write
     * is seen by getId.
     */
    public String id;
    private String mid_desc;
    private List<PlanChessBean> mid_piece_ids;
    private String name;
    private String natural_force;
    /**
     * The only boolean field; because it is primitive it reads false until set, while the String
     * fields start null.
     */
    private boolean oneKeyFull;
    private List<PlanChessBean> perfer_piece;
    private String perfer_piece_data;
    private String perfer_piece_ids;
    private String piece_ids;
    private List<PlanChessBean> piece_ids_detail;
    private String piece_ids_detail_data;
    private String score;
    /**
     * status and sync_status are separate strings, and setting one does not touch the other.
     */
    private String status;
    private String sync_status;
    private String talent_ids;
    private List<TalentListBean> talents;
    /**
     * hot, score and version are Strings, so sorting on them by number has to parse them first.
     */
    private String version;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEarly_desc() {
        return early_desc;
    }

    public void setEarly_desc(String early_desc) {
        this.early_desc = early_desc;
    }

    public List<PlanChessBean> getEarly_piece_ids() {
        return early_piece_ids;
    }

    public void setEarly_piece_ids(List<PlanChessBean> early_piece_ids) {
        this.early_piece_ids = early_piece_ids;
    }

    public String getEdit_time() {
        return edit_time;
    }

    public void setEdit_time(String edit_time) {
        this.edit_time = edit_time;
    }

    /**
     * Getters return the held list itself, not a copy, so a caller that adds to it changes this
     * plan.
     */
    public List<FetterBean> getFetter() {
        return fetter;
    }

    public void setFetter(List<FetterBean> fetter) {
        this.fetter = fetter;
    }

    public String getFetter_data() {
        return fetter_data;
    }

    public void setFetter_data(String fetter_data) {
        this.fetter_data = fetter_data;
    }

    public String getGame_alias() {
        return game_alias;
    }

    public void setGame_alias(String game_alias) {
        this.game_alias = game_alias;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid_desc() {
        return mid_desc;
    }

    public void setMid_desc(String mid_desc) {
        this.mid_desc = mid_desc;
    }

    public List<PlanChessBean> getMid_piece_ids() {
        return mid_piece_ids;
    }

    public void setMid_piece_ids(List<PlanChessBean> mid_piece_ids) {
        this.mid_piece_ids = mid_piece_ids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNatural_force() {
        return natural_force;
    }

    public void setNatural_force(String natural_force) {
        this.natural_force = natural_force;
    }

    /**
     * Named with "is", as bean conventions expect for a primitive boolean, so property-based
     * mappers see the property as oneKeyFull.
     */
    public boolean isOneKeyFull() {
        return oneKeyFull;
    }

    public void setOneKeyFull(boolean oneKeyFull) {
        this.oneKeyFull = oneKeyFull;
    }

    public List<PlanChessBean> getPerfer_piece() {
        return perfer_piece;
    }

    public void setPerfer_piece(List<PlanChessBean> perfer_piece) {
        this.perfer_piece = perfer_piece;
    }

    public String getPerfer_piece_data() {
        return perfer_piece_data;
    }

    public void setPerfer_piece_data(String perfer_piece_data) {
        this.perfer_piece_data = perfer_piece_data;
    }

    public String getPerfer_piece_ids() {
        return perfer_piece_ids;
    }

    public void setPerfer_piece_ids(String perfer_piece_ids) {
        this.perfer_piece_ids = perfer_piece_ids;
    }

    public String getPiece_ids() {
        return piece_ids;
    }

    public void setPiece_ids(String piece_ids) {
        this.piece_ids = piece_ids;
    }

    public List<PlanChessBean> getPiece_ids_detail() {
        return piece_ids_detail;
    }

    public void setPiece_ids_detail(List<PlanChessBean> piece_ids_detail) {
        this.piece_ids_detail = piece_ids_detail;
    }

    public String getPiece_ids_detail_data() {
        return piece_ids_detail_data;
    }

    public void setPiece_ids_detail_data(String piece_ids_detail_data) {
        this.piece_ids_detail_data = piece_ids_detail_data;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSync_status() {
        return sync_status;
    }

    public void setSync_status(String sync_status) {
        this.sync_status = sync_status;
    }

    public String getTalent_ids() {
        return talent_ids;
    }

    public void setTalent_ids(String talent_ids) {
        this.talent_ids = talent_ids;
    }

    public List<TalentListBean> getTalents() {
        return talents;
    }

    public void setTalents(List<TalentListBean> talents) {
        this.talents = talents;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
