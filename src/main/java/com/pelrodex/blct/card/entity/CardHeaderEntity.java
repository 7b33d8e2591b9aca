/*
 * Carries a player's header details as strings plus a nested clan object, and can be passed
 * between Android components as a Parcelable. writeToParcel writes the eleven strings and then
 * clan_info, and the Parcel constructor reads them back in the same order. Parcel values are read
 * by position, not by name, so adding, removing or reordering a field has to be done in both
 * places at once, or every later field reads the wrong data. Instances are built only from a
 * Parcel through CREATOR.
 */
package com.pelrodex.blct.card.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelrodex.blct.tribe.entiy.TribeHeaderInfoEntity;

public class CardHeaderEntity implements Parcelable {

    private String name;
    private String tag;
    private String town_hall_level;
    private String town_hall_icon;
    private String builder_hall_level;
    private String builder_hall_icon;
    private String rank;
    private String war_stars;
    private String exp_level;
    private String role;
    private String badge_urls;
    private TribeHeaderInfoEntity clan_info;

    /**
     * The read order must match writeToParcel exactly. A missing or swapped line shifts every
     * field after it.
     */
    protected CardHeaderEntity(Parcel in) {
        name = in.readString();
        tag = in.readString();
        town_hall_level = in.readString();
        town_hall_icon = in.readString();
        builder_hall_level = in.readString();
        builder_hall_icon = in.readString();
        rank = in.readString();
        war_stars = in.readString();
        exp_level = in.readString();
        role = in.readString();
        badge_urls = in.readString();
        // The nested object needs a class loader to be rebuilt. This one is taken from
        // TribeHeaderInfoEntity's class so the nested type can be found.
        clan_info = in.readParcelable(TribeHeaderInfoEntity.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to recreate instances and arrays when
     * unparcelling.
     */
    public static final Creator<CardHeaderEntity> CREATOR = new Creator<CardHeaderEntity>() {
        @Override
        public CardHeaderEntity createFromParcel(Parcel in) {
            return new CardHeaderEntity(in);
        }

        @Override
        public CardHeaderEntity[] newArray(int size) {
            return new CardHeaderEntity[size];
        }
    };

    public String getBadge_urls() {
        return badge_urls;
    }

    public String getBuilder_hall_icon() {
        return builder_hall_icon;
    }

    public String getBuilder_hall_level() {
        return builder_hall_level;
    }

    public TribeHeaderInfoEntity getClan_info() {
        return clan_info;
    }

    public String getExp_level() {
        return exp_level;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public String getRole() {
        return role;
    }

    public String getTag() {
        return tag;
    }

    public String getTown_hall_icon() {
        return town_hall_icon;
    }

    public String getTown_hall_level() {
        return town_hall_level;
    }

    public String getWar_stars() {
        return war_stars;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(tag);
        dest.writeString(town_hall_level);
        dest.writeString(town_hall_icon);
        dest.writeString(builder_hall_level);
        dest.writeString(builder_hall_icon);
        dest.writeString(rank);
        dest.writeString(war_stars);
        dest.writeString(exp_level);
        dest.writeString(role);
        dest.writeString(badge_urls);
        // clan_info is written last to match its read in the constructor. The caller's flags are
        // passed through to it.
        dest.writeParcelable(clan_info, flags);
    }
}
