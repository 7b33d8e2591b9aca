/*
 * Holds a user's profile as plain fields with getters and setters; the only logic is is_vip(),
 * which turns the is_vip text into a boolean. Most fields are Strings, four are ints and three are
 * booleans, so a new instance reads null, 0 or false until values are set. task_code is public
 * with no accessors and is read and written directly, and is_blacked has a getter but no setter.
 */
package com.pelrodex.router.entity;

/**
 * The signed-in user (or a user's profile) as the server sends it; stored as JSON by UserManager.
 */
public class UserBean {
    /** "200" when the login also completed a task that gives a reward. */
    public String task_code;
    private boolean is_black;
    /**
     * With no setter in this class, a new instance reads false here, and only direct field access
     * or reflection can change it.
     */
    private boolean is_blacked;
    private String user_id;
    /**
     * The token sits among the profile fields, so anything that stores or passes a whole UserBean
     * carries the token too.
     */
    private String token;
    private String nickname;
    private String avatar;
    private String avatar_small;
    private String created;
    /**
     * sex is an int and reads 0 when unset; what each number means is not decided in this class.
     */
    private int sex;
    private int gender_change_left;
    private String qq;
    private String birth;
    private String city;
    private String gps;
    private String signature;
    /**
     * publishes, attentions, fans and photos are Strings, so their setters keep any text as given
     * and nothing here parses or checks it.
     */
    private String publishes;
    private String attentions;
    private String fans;
    private String photos;
    private String privilege;
    private String notify_type;
    private String smax;
    private String reject_stranger_msg;
    private boolean third_part_user;
    private String email;
    private String phone;
    private String user_fav;
    private String user_ver;
    /**
     * userLogoFrameId is camelCase while the other fields use underscores, so any code that
     * matches fields by name must use this exact spelling.
     */
    private String userLogoFrameId;
    /**
     * Kept as raw text: getIs_vip returns it unchanged, while is_vip() reduces it to true or
     * false.
     */
    private String is_vip;
    private int experience_time;
    private String attented_user;
    /**
     * certification_title is an int reading 0 when unset, while certification_describes beside it
     * is a String reading null.
     */
    private int certification_title;
    private String certification_describes;

    public String getUser_id() {
        return user_id;
    }

    /**
     * Like every setter here it stores the value as given, with no null check, trimming or
     * validation, so the getter returns exactly what was set.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_small() {
        return avatar_small;
    }

    public void setAvatar_small(String avatar_small) {
        this.avatar_small = avatar_small;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getGender_change_left() {
        return gender_change_left;
    }

    /**
     * Any int is accepted, including negatives; nothing here keeps the count at or above zero.
     */
    public void setGender_change_left(int gender_change_left) {
        this.gender_change_left = gender_change_left;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPublishes() {
        return publishes;
    }

    public void setPublishes(String publishes) {
        this.publishes = publishes;
    }

    public String getAttentions() {
        return attentions;
    }

    public void setAttentions(String attentions) {
        this.attentions = attentions;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    public String getNotify_type() {
        return notify_type;
    }

    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    public String getSmax() {
        return smax;
    }

    public void setSmax(String smax) {
        this.smax = smax;
    }

    public String getReject_stranger_msg() {
        return reject_stranger_msg;
    }

    public void setReject_stranger_msg(String reject_stranger_msg) {
        this.reject_stranger_msg = reject_stranger_msg;
    }

    public boolean isThird_part_user() {
        return third_part_user;
    }

    public void setThird_part_user(boolean third_part_user) {
        this.third_part_user = third_part_user;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUser_fav() {
        return user_fav;
    }

    public void setUser_fav(String user_fav) {
        this.user_fav = user_fav;
    }

    public String getUser_ver() {
        return user_ver;
    }

    public void setUser_ver(String user_ver) {
        this.user_ver = user_ver;
    }

    public String getUserLogoFrameId() {
        return userLogoFrameId;
    }

    public void setUserLogoFrameId(String userLogoFrameId) {
        this.userLogoFrameId = userLogoFrameId;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public int getExperience_time() {
        return experience_time;
    }

    public void setExperience_time(int experience_time) {
        this.experience_time = experience_time;
    }

    public String getAttented_user() {
        return attented_user;
    }

    public void setAttented_user(String attented_user) {
        this.attented_user = attented_user;
    }

    public int getCertification_title() {
        return certification_title;
    }

    public void setCertification_title(int certification_title) {
        this.certification_title = certification_title;
    }

    public String getCertification_describes() {
        return certification_describes;
    }

    public void setCertification_describes(String certification_describes) {
        this.certification_describes = certification_describes;
    }

    /** is_vip is sent as "1" for a VIP. */
    public boolean is_vip() {
        // Calling equals on the literal keeps a null is_vip from throwing: only exactly "1" gives
        // true, while null, "", "0", " 1" or "01" all give false.
        return "1".equals(is_vip);
    }

    public boolean is_black() {
        return is_black;
    }

    public void setIs_black(boolean is_black) {
        this.is_black = is_black;
    }

    public boolean is_blacked() {
        // Returns the field as is; since no method of this class writes is_blacked, it stays false
        // unless the field is set outside these methods.
        return is_blacked;
    }
}
