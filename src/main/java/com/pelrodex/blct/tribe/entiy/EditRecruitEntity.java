/*
 * Read-only holder of six lists of RecruitDetailEntity pairs, named like the six single fields of
 * RecruitInfoEntity. Unlike its elements it is not Parcelable, and a list that was never set stays
 * null rather than empty.
 */
package com.pelrodex.blct.tribe.entiy;

import java.util.List;

public class EditRecruitEntity {
    private List<RecruitDetailEntity> assist;
    private List<RecruitDetailEntity> bh_level;
    private List<RecruitDetailEntity> donate;
    private List<RecruitDetailEntity> league_level;
    private List<RecruitDetailEntity> open_league;
    private List<RecruitDetailEntity> open_recruit;

    public List<RecruitDetailEntity> getAssist() {
        return assist;
    }

    public List<RecruitDetailEntity> getBh_level() {
        return bh_level;
    }

    public List<RecruitDetailEntity> getDonate() {
        return donate;
    }

    public List<RecruitDetailEntity> getLeague_level() {
        return league_level;
    }

    public List<RecruitDetailEntity> getOpen_league() {
        return open_league;
    }

    public List<RecruitDetailEntity> getOpen_recruit() {
        return open_recruit;
    }
}
