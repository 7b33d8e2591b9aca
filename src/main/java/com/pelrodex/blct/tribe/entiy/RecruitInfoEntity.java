/*
 * Holds six RecruitDetailEntity pairs and moves them through a Parcel as nested Parcelables.
 * writeToParcel and the Parcel constructor handle the fields in one fixed order: open_recruit,
 * bh_level, donate, league_level, assist, then open_league. readParcelable is given
 * RecruitDetailEntity's class loader so the nested type can be found. With no public constructor
 * or setter, values arrive only from a Parcel or by reflection.
 */
package com.pelrodex.blct.tribe.entiy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 部落招募信息
 */
public class RecruitInfoEntity implements Parcelable {

    private RecruitDetailEntity open_recruit;
    private RecruitDetailEntity bh_level;
    private RecruitDetailEntity donate;
    private RecruitDetailEntity league_level;
    private RecruitDetailEntity assist;
    private RecruitDetailEntity open_league;

    /**
     * A field written as null comes back as null, because writeParcelable records the null and
     * readParcelable returns it.
     */
    protected RecruitInfoEntity(Parcel in) {
        open_recruit = in.readParcelable(RecruitDetailEntity.class.getClassLoader());
        bh_level = in.readParcelable(RecruitDetailEntity.class.getClassLoader());
        donate = in.readParcelable(RecruitDetailEntity.class.getClassLoader());
        league_level = in.readParcelable(RecruitDetailEntity.class.getClassLoader());
        assist = in.readParcelable(RecruitDetailEntity.class.getClassLoader());
        open_league = in.readParcelable(RecruitDetailEntity.class.getClassLoader());
    }

    public static final Creator<RecruitInfoEntity> CREATOR = new Creator<RecruitInfoEntity>() {
        @Override
        public RecruitInfoEntity createFromParcel(Parcel in) {
            return new RecruitInfoEntity(in);
        }

        @Override
        public RecruitInfoEntity[] newArray(int size) {
            // Math.max turns a negative size into an empty array instead of throwing
            // NegativeArraySizeException.
            return new RecruitInfoEntity[Math.max(size, 0)];
        }
    };

    public RecruitDetailEntity getAssist() {
        return assist;
    }

    public RecruitDetailEntity getBh_level() {
        return bh_level;
    }

    public RecruitDetailEntity getDonate() {
        return donate;
    }

    public RecruitDetailEntity getLeague_level() {
        return league_level;
    }

    public RecruitDetailEntity getOpen_league() {
        return open_league;
    }

    public RecruitDetailEntity getOpen_recruit() {
        return open_recruit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reordering these lines without making the same change in the constructor would give each
     * value to the wrong field when it is read back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(open_recruit ,flags);
        dest.writeParcelable(bh_level ,flags);
        dest.writeParcelable(donate ,flags);
        dest.writeParcelable(league_level ,flags);
        dest.writeParcelable(assist ,flags);
        dest.writeParcelable(open_league ,flags);
    }
}
