/*
 * Describes one clan war: the two sides, team size, end time and result, with getters and setters
 * throughout. Each side is a Clan carrying its name, tag, level, attack and star counts,
 * destruction percentage, earned experience and a BadgeUrls set of three image links. A war
 * therefore nests two Clans, and each Clan nests one BadgeUrls.
 */
package com.pelrodex.blct.tribe.entiy;

public class TribeWarEntity {

    /**
     * Both sides share the Clan type, so code reading scores must pick clan or opponent
     * explicitly; either is null until set.
     */
    private Clan clan;
    private Clan opponent;
    /**
     * An int, so it reads 0 when never set rather than null.
     */
    private int teamSize;
    /**
     * End time and result stay raw Strings; no parsing or validation happens here.
     */
    private String endTime;
    private String result;

    public Clan getClan() {
        return clan;
    }

    public String getEndTime() {
        return endTime;
    }

    public Clan getOpponent() {
        return opponent;
    }

    public String getResult() {
        return result;
    }

    public int getTeamSize() {
        return teamSize;
    }

    public void setClan(Clan clan) {
        this.clan = clan;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOpponent(Clan opponent) {
        this.opponent = opponent;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTeamSize(int teamSize) {
        this.teamSize = teamSize;
    }

    /**
     * Clan is an inner, non-static class: each instance is tied to an enclosing TribeWarEntity,
     * and outside code must create one as war.new Clan(), not new Clan().
     */
    public class Clan {

        private String name;
        private String tag;
        private String clanLevel;
        private int attacks;
        private int stars;
        private float destructionPercentage;
        private BadgeUrls badgeUrls;
        private String expEarned;

        public int getAttacks() {
            return attacks;
        }

        public BadgeUrls getBadgeUrls() {
            return badgeUrls;
        }

        public String getClanLevel() {
            return clanLevel;
        }

        public float getDestructionPercentage() {
            return destructionPercentage;
        }

        public String getExpEarned() {
            return expEarned;
        }

        public String getName() {
            return name;
        }

        public int getStars() {
            return stars;
        }

        public String getTag() {
            return tag;
        }

        public void setAttacks(int attacks) {
            this.attacks = attacks;
        }

        public void setBadgeUrls(BadgeUrls badgeUrls) {
            this.badgeUrls = badgeUrls;
        }

        public void setClanLevel(String clanLevel) {
            this.clanLevel = clanLevel;
        }

        public void setDestructionPercentage(float destructionPercentage) {
            this.destructionPercentage = destructionPercentage;
        }

        public void setExpEarned(String expEarned) {
            this.expEarned = expEarned;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStars(int stars) {
            this.stars = stars;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Also an inner class, so each BadgeUrls instance needs an enclosing TribeWarEntity; it groups
     * three image links by size.
     */
    public class BadgeUrls{

        private String small;
        private String large;
        private String medium;

        public String getLarge() {
            return large;
        }

        public String getMedium() {
            return medium;
        }

        public String getSmall() {
            return small;
        }

        public void setLarge(String large) {
            this.large = large;
        }

        public void setMedium(String medium) {
            this.medium = medium;
        }

        public void setSmall(String small) {
            this.small = small;
        }
    }
}
