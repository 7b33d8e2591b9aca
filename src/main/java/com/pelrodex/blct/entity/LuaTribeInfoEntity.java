/*
 * Holds one clan's details in a single Serializable object: name, tag, type, location,
 * description, a badge image, level and member counts, and several point and trophy values. Those
 * values are ItemEntity pairs (id, value, local, global), and the best, war and rankings groups
 * are lists of them. Inner classes BadgeUrls, War, Ranking and Best model badge sizes and grouped
 * war, ranking and best statistics with named ItemEntity fields. Every inner class is non-static,
 * so each of its instances keeps a hidden reference to its enclosing LuaTribeInfoEntity.
 */
package com.pelrodex.blct.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 部落信息对象
 */

public class LuaTribeInfoEntity implements Serializable {
    /**
     * Badge images come in two forms: this object with small, medium and large URLs, and the
     * single badge_url string. The two are set separately and never synced.
     */
    private BadgeUrls badgeUrls;
    /**
     * clanLevel, legendNums, twelveNums and members are strings, so e.g. "10" must be parsed
     * before any numeric comparison.
     */
    private String clanLevel;
    /**
     * best, war and rankings are plain lists of ItemEntity; each item's id and value say which
     * statistic it holds. Order and presence are not fixed here.
     */
    private List<ItemEntity> best;
    /**
     * clanPoints, clanVersusPoints and requiredTrophies are ItemEntity objects, so each value sits
     * in getValue() (or local/global), not in a plain string.
     */
    private ItemEntity clanPoints;
    private ItemEntity clanVersusPoints;
    private String legendNums;
    private String twelveNums;
    private String type;
    private String name;
    private String members;
    private List<ItemEntity> war;
    private List<ItemEntity> rankings;
    private String badge_url;
    private String location;
    private String tag;
    /**
     * The field is named isCountry, while its bean accessors are isCountry() and setCountry().
     * Field-based mapping sees the name isCountry, but accessor-based mapping sees the property
     * country. It defaults to false.
     */
    private boolean isCountry;
    private ItemEntity requiredTrophies;
    private String desc;


    public BadgeUrls getBadgeUrls() {
        return badgeUrls;
    }

    public String getBadge_url() {
        return badge_url;
    }

    /**
     * Returns the live list, so changes by the caller alter this object's data.
     */
    public List<ItemEntity> getBest() {
        return best;
    }

    public String getClanLevel() {
        return clanLevel;
    }

    public ItemEntity getClanPoints() {
        return clanPoints;
    }

    public ItemEntity getClanVersusPoints() {
        return clanVersusPoints;
    }

    public String getDesc() {
        return desc;
    }

    public String getLegendNums() {
        return legendNums;
    }

    public String getLocation() {
        return location;
    }

    public String getMembers() {
        return members;
    }

    public String getName() {
        return name;
    }

    public List<ItemEntity> getRankings() {
        return rankings;
    }

    public ItemEntity getRequiredTrophies() {
        return requiredTrophies;
    }

    public String getTag() {
        return tag;
    }

    public String getTwelveNums() {
        return twelveNums;
    }

    public String getType() {
        return type;
    }

    public List<ItemEntity> getWar() {
        return war;
    }

    public boolean isCountry() {
        return isCountry;
    }

    public void setBadgeUrls(BadgeUrls badgeUrls) {
        this.badgeUrls = badgeUrls;
    }

    public void setBadge_url(String badge_url) {
        this.badge_url = badge_url;
    }

    public void setBest(List<ItemEntity> best) {
        this.best = best;
    }

    public void setClanLevel(String clanLevel) {
        this.clanLevel = clanLevel;
    }

    public void setClanPoints(ItemEntity clanPoints) {
        this.clanPoints = clanPoints;
    }

    public void setClanVersusPoints(ItemEntity clanVersusPoints) {
        this.clanVersusPoints = clanVersusPoints;
    }

    /**
     * Writes the isCountry field; the parameter is named country to match the bean property.
     */
    public void setCountry(boolean country) {
        isCountry = country;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLegendNums(String legendNums) {
        this.legendNums = legendNums;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRankings(List<ItemEntity> rankings) {
        this.rankings = rankings;
    }

    public void setRequiredTrophies(ItemEntity requiredTrophies) {
        this.requiredTrophies = requiredTrophies;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTwelveNums(String twelveNums) {
        this.twelveNums = twelveNums;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWar(List<ItemEntity> war) {
        this.war = war;
    }

    /**
     * Non-static and Serializable: serializing a BadgeUrls also writes its enclosing
     * LuaTribeInfoEntity through the hidden outer reference, which works because the outer class
     * is Serializable too.
     */
    public class BadgeUrls implements Serializable {
        private String small;
        private String large;
        private String medium;

        public String getSmall() {
            return small;
        }

        public String getLarge() {
            return large;
        }

        public String getMedium() {
            return medium;
        }

        public void setSmall(String small) {
            this.small = small;
        }

        public void setLarge(String large) {
            this.large = large;
        }

        public void setMedium(String medium) {
            this.medium = medium;
        }
    }

    /**
     * Groups war statistics as named ItemEntity fields (win streak, losses, wins, ties,
     * frequency). It is non-static, so it needs an enclosing instance to be created.
     */
    public class War implements Serializable {
        private ItemEntity warWinStreak;
        private ItemEntity warLosses;
        private ItemEntity warWins;
        private ItemEntity warTies;
        private ItemEntity warFrequency;

        public ItemEntity getWarWinStreak() {
            return warWinStreak;
        }

        public ItemEntity getWarLosses() {
            return warLosses;
        }

        public ItemEntity getWarWins() {
            return warWins;
        }

        public ItemEntity getWarTies() {
            return warTies;
        }

        public ItemEntity getWarFrequency() {
            return warFrequency;
        }

        public void setWarWinStreak(ItemEntity warWinStreak) {
            this.warWinStreak = warWinStreak;
        }

        public void setWarLosses(ItemEntity warLosses) {
            this.warLosses = warLosses;
        }

        public void setWarWins(ItemEntity warWins) {
            this.warWins = warWins;
        }

        public void setWarTies(ItemEntity warTies) {
            this.warTies = warTies;
        }

        public void setWarFrequency(ItemEntity warFrequency) {
            this.warFrequency = warFrequency;
        }
    }

    /**
     * Groups ranking statistics as named ItemEntity fields, best and current win streaks and total
     * wins. It is non-static and serializes along with its enclosing object.
     */
    public class Ranking implements Serializable {
        private ItemEntity bestWarWinStreak;
        private ItemEntity bestAllWins;
        private ItemEntity bestCurrentWarWinStreak;
        private ItemEntity currentWarWinStreak;
        private ItemEntity allWins;

        public ItemEntity getBestWarWinStreak() {
            return bestWarWinStreak;
        }

        public ItemEntity getBestAllWins() {
            return bestAllWins;
        }

        public ItemEntity getBestCurrentWarWinStreak() {
            return bestCurrentWarWinStreak;
        }

        public ItemEntity getCurrentWarWinStreak() {
            return currentWarWinStreak;
        }

        public ItemEntity getAllWins() {
            return allWins;
        }

        public void setBestWarWinStreak(ItemEntity bestWarWinStreak) {
            this.bestWarWinStreak = bestWarWinStreak;
        }

        public void setBestAllWins(ItemEntity bestAllWins) {
            this.bestAllWins = bestAllWins;
        }

        public void setBestCurrentWarWinStreak(ItemEntity bestCurrentWarWinStreak) {
            this.bestCurrentWarWinStreak = bestCurrentWarWinStreak;
        }

        public void setCurrentWarWinStreak(ItemEntity currentWarWinStreak) {
            this.currentWarWinStreak = currentWarWinStreak;
        }

        public void setAllWins(ItemEntity allWins) {
            this.allWins = allWins;
        }
    }

    /**
     * Groups best-ever values as named ItemEntity fields: war win streak, versus points and clan
     * points. It is non-static like the other inner classes.
     */
    public class Best implements Serializable {
        private ItemEntity warWinStreak;
        private ItemEntity clanVersusPoints;
        private ItemEntity clanPoints;

        public ItemEntity getWarWinStreak() {
            return warWinStreak;
        }

        public ItemEntity getClanVersusPoints() {
            return clanVersusPoints;
        }

        public ItemEntity getClanPoints() {
            return clanPoints;
        }

        public void setWarWinStreak(ItemEntity warWinStreak) {
            this.warWinStreak = warWinStreak;
        }

        public void setClanVersusPoints(ItemEntity clanVersusPoints) {
            this.clanVersusPoints = clanVersusPoints;
        }

        public void setClanPoints(ItemEntity clanPoints) {
            this.clanPoints = clanPoints;
        }
    }
}
