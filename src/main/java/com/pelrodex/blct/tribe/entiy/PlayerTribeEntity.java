/*
 * Read-only holder that gathers entities from the card package: a CardHeaderEntity title, lists of
 * achievements, labels, summary items and troops_info, and two CardSeasonEntity lists for
 * best_season and previous_season. Each getter returns its field as stored, so a list that was
 * never set is null rather than empty. There are no setters, so values can only be filled
 * reflectively.
 */
package com.pelrodex.blct.tribe.entiy;

import com.pelrodex.blct.card.entity.CardAchievementEntity;
import com.pelrodex.blct.card.entity.CardHeaderEntity;
import com.pelrodex.blct.card.entity.CardHeroGroupEntity;
import com.pelrodex.blct.card.entity.CardLabelEntity;
import com.pelrodex.blct.card.entity.CardSeasonEntity;
import com.pelrodex.blct.card.entity.SummaryItemBean;

import java.util.List;

public class PlayerTribeEntity {

    private CardHeaderEntity title;
    private List<CardAchievementEntity> achievements;
    private List<CardSeasonEntity> best_season;
    private List<CardLabelEntity> labels;
    private List<CardSeasonEntity> previous_season;
    private List<SummaryItemBean> summary;
    private List<CardHeroGroupEntity> troops_info;
    /**
     * Held as a plain string; nothing in this class parses it.
     */
    private String zyb_user_id;

    public List<CardAchievementEntity> getAchievements() {
        return achievements;
    }

    public List<CardSeasonEntity> getBest_season() {
        return best_season;
    }

    public List<CardLabelEntity> getLabels() {
        return labels;
    }

    public List<CardSeasonEntity> getPrevious_season() {
        return previous_season;
    }

    public List<SummaryItemBean> getSummary() {
        return summary;
    }

    public CardHeaderEntity getTitle() {
        return title;
    }

    public List<CardHeroGroupEntity> getTroops_info() {
        return troops_info;
    }

    public String getZyb_user_id() {
        return zyb_user_id;
    }

}
