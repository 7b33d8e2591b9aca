/*
 * Holds one tribe member's profile (avatar, sex, nickname, user id, role, create time, card name
 * and label, an invited flag) and the member's permission list, and passes part of it between
 * components as a Parcelable. The parcel carries avatar, create_time, nickname, role, sex and
 * user_id in that order, then the permission list, and each nested Permission carries title then
 * role. In each class the Parcel constructor and writeToParcel must change together, because
 * values are matched only by position.
 */
package com.pelrodex.blct.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TribeMemberInfoEntity implements Parcelable {

    /**
     * A new instance starts with is_invited false; setIs_invited is the only method here that
     * changes it.
     */
    private boolean is_invited;
    private String role;
    private String create_time;
    private List<Permission> permission;
    private String avatar;
    private String sex;
    private String user_id;
    private String nickname;
    /**
     * card_name and card_label have getters but no setters, so only reflection can fill them.
     */
    private String card_name;
    private String card_label;

    public TribeMemberInfoEntity() {}


    /**
     * Reads six strings in writeToParcel's order and then the list through Permission.CREATOR; a
     * null list on the writing side comes back as null, not empty.
     */
    protected TribeMemberInfoEntity(Parcel in) {
        avatar = in.readString();
        create_time = in.readString();
        nickname = in.readString();
        role = in.readString();
        sex = in.readString();
        user_id = in.readString();
        permission = in.createTypedArrayList(Permission.CREATOR);
    }

    public static final Creator<TribeMemberInfoEntity> CREATOR = new Creator<TribeMemberInfoEntity>() {
        @Override
        public TribeMemberInfoEntity createFromParcel(Parcel in) {
            return new TribeMemberInfoEntity(in);
        }

        @Override
        public TribeMemberInfoEntity[] newArray(int size) {
            return new TribeMemberInfoEntity[size];
        }
    };

    public String getCard_name() {
        return card_name;
    }

    public String getCard_label() {
        return card_label;
    }

    public boolean isIs_invited() {
        return is_invited;
    }

    public void setIs_invited(boolean is_invited) {
        this.is_invited = is_invited;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<Permission> getPermission() {
        return permission;
    }

    public void setPermission(List<Permission> permission) {
        this.permission = permission;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * A separate class from TribeDetailEntity.Permission: it has role and is_select instead of pic
     * and has_message, and a parcel layout of its own.
     */
    public static class Permission implements Parcelable{
        /**
         * role : 0
         * title : 解散部落
         */
        private String role;
        private String title;
        private String type;
        /**
         * Selection flag with a getter and a setter; it starts false and changes only through
         * setIs_select.
         */
        private boolean is_select;


        public Permission() {
        }

        /**
         * Reads title before role to match writeToParcel; the declaration order, with role first,
         * has no effect on the parcel.
         */
        protected Permission(Parcel in) {
            title = in.readString();
            role = in.readString();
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

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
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

        public boolean isIs_select() {
            return is_select;
        }

        public void setIs_select(boolean is_select) {
            this.is_select = is_select;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // With role "0" and title "x", the parcel holds "x" then "0", the reverse of the order
            // the fields are declared in.
            dest.writeString(title);
            dest.writeString(role);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a member without an avatar or sex comes back with those
        // fields null.
        dest.writeString(avatar);
        dest.writeString(create_time);
        dest.writeString(nickname);
        dest.writeString(role);
        dest.writeString(sex);
        dest.writeString(user_id);
        // Each Permission in the list is written through its own writeToParcel, so every entry
        // carries only its title and role.
        dest.writeTypedList(permission);

    }
}
