/*
 * Mutable carrier for the values a tribe-creation request sends: twelve string fields for upload,
 * plus two locally picked ImageItem objects, a LuaTribeInfoEntity and a boolean flag kept beside
 * them. Every method is a plain getter or setter with no checks or conversions, so a field stays
 * null (or false) until a caller sets it. Nothing here links the picked images to the attachment
 * strings.
 */
package com.pelrodex.blct.entity;

import com.pelrodex.view.imagepicker.bean.ImageItem;

import java.io.Serializable;

/**
 * Because this implements Serializable, Java serialization also walks the ImageItem and
 * LuaTribeInfoEntity fields; a non-null value whose type is not itself Serializable makes writing
 * throw NotSerializableException.
 */
public class RequestCreateTribeBean implements Serializable{
    // 新建部落-接口上传参数
    private String id;
    private String name;
    private String tribe_icon;
    private String background_icon;
    private String type;
    private String desc_attachment;
    private String tribe_attachment;
    /**
     * Numeric-looking values such as level, league_level and people are kept as strings, so
     * callers parse them before doing any arithmetic.
     */
    private String level;
    private String league_level;
    private String people;
    private String connect;
    // 追加上传参数部落帮助 UK
    private String uk_label;

    // 本地图片类
    private ImageItem tribeImageItem;
    private ImageItem descImageItem;
    private LuaTribeInfoEntity luaTribeInfoEntity;
    /**
     * Accessed as isTribeUcmOpen() and setTribeUcmOpen(boolean), the bean form for a boolean whose
     * field name already starts with is; a new instance starts false.
     */
    private boolean isTribeUcmOpen;
    public String getLeague_level() {
        return league_level;
    }

    public ImageItem getTribeImageItem() {
        return tribeImageItem;
    }

    public void setTribeImageItem(ImageItem tribeImageItem) {
        this.tribeImageItem = tribeImageItem;
    }

    public ImageItem getDescImageItem() {
        return descImageItem;
    }

    public void setDescImageItem(ImageItem descImageItem) {
        this.descImageItem = descImageItem;
    }

    public boolean isTribeUcmOpen() {
        return isTribeUcmOpen;
    }

    public void setTribeUcmOpen(boolean tribeUcmOpen) {
        isTribeUcmOpen = tribeUcmOpen;
    }

    public void setLeague_level(String league_level) {
        this.league_level = league_level;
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

    public String getTribe_icon() {
        return tribe_icon;
    }

    public void setTribe_icon(String tribe_icon) {
        this.tribe_icon = tribe_icon;
    }

    public String getBackground_icon() {
        return background_icon;
    }

    public void setBackground_icon(String background_icon) {
        this.background_icon = background_icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc_attachment() {
        return desc_attachment;
    }

    public void setDesc_attachment(String desc_attachment) {
        this.desc_attachment = desc_attachment;
    }

    public String getTribe_attachment() {
        return tribe_attachment;
    }

    public void setTribe_attachment(String tribe_attachment) {
        this.tribe_attachment = tribe_attachment;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getConnect() {
        return connect;
    }

    public void setConnect(String connect) {
        this.connect = connect;
    }

    public String getUk_label() {
        return uk_label;
    }

    public void setUk_label(String uk_label) {
        this.uk_label = uk_label;
    }

    public LuaTribeInfoEntity getLuaTribeInfoEntity() {
        return luaTribeInfoEntity;
    }

    public void setLuaTribeInfoEntity(LuaTribeInfoEntity luaTribeInfoEntity) {
        this.luaTribeInfoEntity = luaTribeInfoEntity;
    }
}
