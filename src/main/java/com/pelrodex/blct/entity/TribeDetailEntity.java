/*
 * Carries the full detail of one tribe between Android components as a Parcelable: descriptive
 * strings such as name, icons, notice text, rates and levels, matching *_id strings, three boolean
 * flags, and three lists of permissions, id/url images and picked ImageItem files. The Parcel
 * constructor and writeToParcel must stay in lockstep, because a value written at one position is
 * read back into whichever field reads that position. Adding a field means adding it to both at
 * the same index. The nested ImageBean and Permission types follow the same rule on their own
 * smaller layouts.
 */
package com.pelrodex.blct.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelrodex.view.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * The order in which fields are declared has no effect on parcelling; only the sequence shared by
 * writeToParcel and the Parcel constructor matters.
 */
public class TribeDetailEntity implements Parcelable {
    private String location;// 部落类别- 1已加入部落不返回值。 2诚邀加入 3申请加入。
    private String badge_url;// 部落图标
    private String assist_num;// 部落组建助手-申请人数
    private String background_icon;// 部落背景图标
    private String connect;// 部落类别-（公开/私密）
    private String create_time;// 部落创建时间
    private String desc;// 部落公告
    private String desc_attachment;// 公告附件
    /**
     * donate_rate and donation are separate strings; neither is computed from the other here.
     */
    private String donate_rate;// 部落平均捐兵率
    private String icon;// 部落头像
    private String id;// 部落id
    private String is_member;// 部落身份：1 已加入并且是部落成员 2 已加入但不是部落成员
    private String is_quick;// 是否支持升级
    private String league_level;// 部落-联赛等级
    private String legend_num;//部落-传奇话题
    private String level;//部落-幸运等级
    private String name;//部落名称
    private String people;//部落人数
    private String publish_time;//部落公告最后一次发布时间
    private String role;//用户在便落中的角色名称字符串（如 首领，副首领等）
    private String tribe_attachment;//部落附件
    private String twelve_num;//部落-创世话题
    private String type;//部落类型
    private String uk_label;//部落帮助
    private String donation;//部落平均捐兵
    private String battle_frequency;//部落出战频次
    /**
     * Each *_id field from here down to battle_frequency_id sits beside a field with the same stem
     * (icon, background_icon, type, level, league_level, is_quick, assist_num, battle_frequency);
     * the class never derives one from the other, so callers set both.
     */
    private String icon_id;// 部落头像
    private String background_icon_id;// 部落背景图标
    private String type_id;//部落类型
    private String level_id;//部落-幸运等级
    private String league_level_id;// 部落-联赛等级
    private String is_quick_id;// 是否支持升级
    private String assist_num_id;// 部落组建助手-申请人数
    private String battle_frequency_id;//部落出战频次
    private String template_id;//是否使用模板 有表示已经使用
    /**
     * The three booleans has_message, is_chief and is_underboss start false on a new instance and
     * each crosses the parcel as a single byte.
     */
    private boolean has_message;//是否有留言
    private boolean is_chief;//是不是部落首领

    /**
     * This is TribeDetailEntity.Permission, a different class from
     * TribeMemberInfoEntity.Permission with other fields and another parcel layout, so a list of
     * one cannot be passed where the other is expected.
     */
    private List<Permission> permission;// 部落成员设置-权限列表
    /**
     * image_urls and mFileList are independent lists; nothing here converts picked ImageItem files
     * into ImageBean entries or back.
     */
    private List<ImageBean> image_urls;//部落图片列表
    /**
     * createTypedArrayList(ImageItem.CREATOR) in the Parcel constructor needs ImageItem to be
     * Parcelable with a public CREATOR.
     */
    private List<ImageItem> mFileList;//选择后的用来上传
    /**
     * Has a getter but no setter, so outside code gets a true value only through the Parcel
     * constructor or reflection.
     */
    private boolean is_underboss;


    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * entity.
     */
    public List<ImageItem> getmFileList() {
        return mFileList;
    }

    public void setmFileList(List<ImageItem> mFileList) {
        this.mFileList = mFileList;
    }

    /**
     * Two-string image record whose parcel layout is id then url; its Parcel constructor and
     * writeToParcel must keep that order.
     */
    public static class ImageBean implements Parcelable{
        private String id;
        private String url;

        public ImageBean() {}

        /**
         * If this read order drifted from writeToParcel, an ImageBean written with id "7" and url
         * "a.png" would come back with the two values swapped.
         */
        protected ImageBean(Parcel in) {
            id = in.readString();
            url = in.readString();
        }

        /**
         * The Parcelable contract requires a public static CREATOR; the outer class reaches it
         * through createTypedArrayList when rebuilding image_urls.
         */
        public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
            @Override
            public ImageBean createFromParcel(Parcel in) {
                return new ImageBean(in);
            }

            @Override
            public ImageBean[] newArray(int size) {
                return new ImageBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            // Returns 0 because none of the written values are file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(url);
        }
    }

    /**
     * pic, title and type have package-private access, so other classes in
     * com.pelrodex.blct.entity can read them without the getters; has_message is private.
     */
    public static class Permission implements Parcelable{
        String pic;
        String title;//分类名称
        String type;//类型

        private boolean has_message;


        public Permission() {
        }

        /**
         * Reads pic, title, type and then one flag byte, the exact order writeToParcel writes
         * them.
         */
        protected Permission(Parcel in) {
            pic = in.readString();
            title = in.readString();
            type = in.readString();
            // Any nonzero byte reads as true; writeToParcel only writes 0 or 1, so true goes out
            // as 1 and comes back true.
            has_message = in.readByte() != 0;

        }

        public static final Creator<Permission> CREATOR = new Creator<Permission>() {
            @Override
            public Permission createFromParcel(Parcel in) {
                return new Permission(in);
            }

            @Override
            public Permission[] newArray(int size) {
                return new Permission[size];
            }
        };

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isHas_message() {
            return has_message;
        }

        public void setHas_message(boolean has_message) {
            this.has_message = has_message;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pic);
            dest.writeString(title);
            dest.writeString(type);
            // A true has_message is written as byte 1 and a false one as 0.
            dest.writeByte((byte) (has_message ? 1 : 0));
        }
    }




    /**
     * Leaves strings null, booleans false and the three lists null rather than empty, so callers
     * check the lists before iterating.
     */
    public TribeDetailEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: 35 strings, then three boolean bytes, then
     * three typed lists.
     */
    protected TribeDetailEntity(Parcel in) {
        // Each read takes the next value in the stream with no key lookup, so one skipped or extra
        // read shifts every field that follows.
        location = in.readString();
        badge_url = in.readString();
        assist_num = in.readString();
        background_icon = in.readString();
        connect = in.readString();
        create_time = in.readString();
        desc = in.readString();
        desc_attachment = in.readString();
        donate_rate = in.readString();
        icon = in.readString();
        id = in.readString();
        is_member = in.readString();
        is_quick = in.readString();
        league_level = in.readString();
        legend_num = in.readString();
        level = in.readString();
        name = in.readString();
        people = in.readString();
        publish_time = in.readString();
        role = in.readString();
        tribe_attachment = in.readString();
        twelve_num = in.readString();
        type = in.readString();
        uk_label = in.readString();
        donation = in.readString();
        battle_frequency = in.readString();
        icon_id = in.readString();
        background_icon_id = in.readString();
        type_id = in.readString();
        level_id = in.readString();
        league_level_id = in.readString();
        is_quick_id = in.readString();
        assist_num_id = in.readString();
        battle_frequency_id = in.readString();
        template_id = in.readString();
        // readByte() != 0 turns the stored 0 or 1 back into a boolean, in the order has_message,
        // is_chief, is_underboss, as written.
        has_message = in.readByte() != 0;
        is_chief = in.readByte() != 0;
        is_underboss = in.readByte() != 0;
        // createTypedArrayList returns null when the writer passed a null list, so a detail
        // parcelled without permissions comes back with permission null, not an empty list.
        permission = in.createTypedArrayList(Permission.CREATOR);
        image_urls = in.createTypedArrayList(ImageBean.CREATOR);
        mFileList = in.createTypedArrayList(ImageItem.CREATOR);
    }

    /**
     * Called with a Parcel positioned at this object's first string; newArray only allocates, so
     * newArray(3) returns an array of three null slots.
     */
    public static final Creator<TribeDetailEntity> CREATOR = new Creator<TribeDetailEntity>() {
        @Override
        public TribeDetailEntity createFromParcel(Parcel in) {
            return new TribeDetailEntity(in);
        }

        @Override
        public TribeDetailEntity[] newArray(int size) {
            return new TribeDetailEntity[size];
        }
    };

    public List<Permission> getPermission() {
        return permission;
    }

    public void setPermission(List<Permission> permission) {
        this.permission = permission;
    }

    public boolean isIs_underboss() {
        return is_underboss;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getBadge_url() {
        return badge_url;
    }

    public void setBadge_url(String badge_url) {
        this.badge_url = badge_url;
    }

    public String getAssist_num() {
        return assist_num;
    }

    public void setAssist_num(String assist_num) {
        this.assist_num = assist_num;
    }

    public String getBackground_icon() {
        return background_icon;
    }

    public void setBackground_icon(String background_icon) {
        this.background_icon = background_icon;
    }

    public String getConnect() {
        return connect;
    }

    public void setConnect(String connect) {
        this.connect = connect;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc_attachment() {
        return desc_attachment;
    }

    public void setDesc_attachment(String desc_attachment) {
        this.desc_attachment = desc_attachment;
    }

    public String getDonate_rate() {
        return donate_rate;
    }

    public void setDonate_rate(String donate_rate) {
        this.donate_rate = donate_rate;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_member() {
        return is_member;
    }

    /**
     * Returns the same String as getIs_member; despite the is prefix the value is a string code
     * ("1" or "2" per the field comment), so callers compare it rather than treat it as a flag.
     */
    public String isIs_member() {
        return is_member;
    }

    public void setIs_member(String is_member) {
        this.is_member = is_member;
    }

    public String getIs_quick() {
        return is_quick;
    }

    public void setIs_quick(String is_quick) {
        this.is_quick = is_quick;
    }

    public String getLeague_level() {
        return league_level;
    }

    public void setLeague_level(String league_level) {
        this.league_level = league_level;
    }

    public String getLegend_num() {
        return legend_num;
    }

    public void setLegend_num(String legend_num) {
        this.legend_num = legend_num;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getTribe_attachment() {
        return tribe_attachment;
    }

    public void setTribe_attachment(String tribe_attachment) {
        this.tribe_attachment = tribe_attachment;
    }

    public String getTwelve_num() {
        return twelve_num;
    }

    public void setTwelve_num(String twelve_num) {
        this.twelve_num = twelve_num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUk_label() {
        return uk_label;
    }

    public void setUk_label(String uk_label) {
        this.uk_label = uk_label;
    }

    public String getDonation() {
        return donation;
    }

    public void setDonation(String donation) {
        this.donation = donation;
    }

    public String getBattle_frequency() {
        return battle_frequency;
    }

    public void setBattle_frequency(String battle_frequency) {
        this.battle_frequency = battle_frequency;
    }

    public String getIcon_id() {
        return icon_id;
    }

    public void setIcon_id(String icon_id) {
        this.icon_id = icon_id;
    }

    public String getBackground_icon_id() {
        return background_icon_id;
    }

    public void setBackground_icon_id(String background_icon_id) {
        this.background_icon_id = background_icon_id;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getLeague_level_id() {
        return league_level_id;
    }

    public void setLeague_level_id(String league_level_id) {
        this.league_level_id = league_level_id;
    }

    public String getIs_quick_id() {
        return is_quick_id;
    }

    public void setIs_quick_id(String is_quick_id) {
        this.is_quick_id = is_quick_id;
    }

    public String getAssist_num_id() {
        return assist_num_id;
    }

    public void setAssist_num_id(String assist_num_id) {
        this.assist_num_id = assist_num_id;
    }

    public String getBattle_frequency_id() {
        return battle_frequency_id;
    }

    public void setBattle_frequency_id(String battle_frequency_id) {
        this.battle_frequency_id = battle_frequency_id;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public List<ImageBean> getImage_urls() {
        return image_urls;
    }

    public void setImage_urls(List<ImageBean> image_urls) {
        this.image_urls = image_urls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null, so unset strings survive the round trip as null; the order of
     * calls here is the layout the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(location);
        dest.writeString(badge_url);
        dest.writeString(assist_num);
        dest.writeString(background_icon);
        dest.writeString(connect);
        dest.writeString(create_time);
        dest.writeString(desc);
        dest.writeString(desc_attachment);
        dest.writeString(donate_rate);
        dest.writeString(icon);
        dest.writeString(id);
        dest.writeString(is_member);
        dest.writeString(is_quick);
        dest.writeString(league_level);
        dest.writeString(legend_num);
        dest.writeString(level);
        dest.writeString(name);
        dest.writeString(people);
        dest.writeString(publish_time);
        dest.writeString(role);
        dest.writeString(tribe_attachment);
        dest.writeString(twelve_num);
        dest.writeString(type);
        dest.writeString(uk_label);
        dest.writeString(donation);
        dest.writeString(battle_frequency);
        dest.writeString(icon_id);
        dest.writeString(background_icon_id);
        dest.writeString(type_id);
        dest.writeString(level_id);
        dest.writeString(league_level_id);
        dest.writeString(is_quick_id);
        dest.writeString(assist_num_id);
        dest.writeString(battle_frequency_id);
        dest.writeString(template_id);
        // For a chief with no messages who is not an underboss, the three bytes written here are
        // 0, 1, 0.
        dest.writeByte((byte) (has_message ? 1 : 0));
        dest.writeByte((byte) (is_chief ? 1 : 0));
        dest.writeByte((byte) (is_underboss ? 1 : 0));
        // writeTypedList writes the element count and then each element through its own
        // writeToParcel; a null list writes a marker that createTypedArrayList turns back into
        // null.
        dest.writeTypedList(permission);
        dest.writeTypedList(image_urls);
        dest.writeTypedList(mFileList);
    }


    /**
     * Boolean accessors keep the field's is prefix, which gives the names isHas_message and
     * isIs_chief.
     */
    public boolean isHas_message() {
        return has_message;
    }

    public void setHas_message(boolean has_message) {
        this.has_message = has_message;
    }

    public boolean isIs_chief() {
        return is_chief;
    }

    public void setIs_chief(boolean is_chief) {
        this.is_chief = is_chief;
    }
}
