package com.pelrodex.blct.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Every count and level here is stored as a String, not a number. Comparing or adding values needs
 * parsing first, and that parsing must cope with null or non-numeric text.
 */
public class UcmCardEntity implements Serializable {

    private String attackWins;
    private BestDonations bestDonations;
    private String bestTrophies;
    private String bestVersusTrophies;
    private String builderHallLevel;
    /**
     * The list fields stay null until they are set. Setters keep the caller's list reference and
     * getters return that same reference, so a change made through either side shows up in this
     * card.
     */
    private List<ItemImage> buildings;
    /**
     * This is null until a clan is set, so check it before reading clan fields.
     */
    private ClanInfo clan;
    private String defenseWins;
    private String donations;
    private String donationsReceived;
    private String expLevel;
    private List<ItemImage> heroes;
    private String legendTrophies;
    private String name;
    private List<ItemImage> spells;
    private String tag;
    private String townHallLevel;
    private List<ItemImage> troops;
    private String trophies;
    private String versusBattleWins;
    private String versusTrophies;
    private String warStars;

    public String getAttackWins() {
        return this.attackWins;
    }

    public BestDonations getBestDonations() {
        return this.bestDonations;
    }

    public String getBestTrophies() {
        return this.bestTrophies;
    }

    public String getBestVersusTrophies() {
        return this.bestVersusTrophies;
    }

    public String getBuilderHallLevel() {
        return this.builderHallLevel;
    }

    public List<ItemImage> getBuildings() {
        return this.buildings;
    }

    public ClanInfo getClan() {
        return this.clan;
    }

    public String getDefenseWins() {
        return this.defenseWins;
    }

    public String getDonations() {
        return this.donations;
    }

    public String getDonationsReceived() {
        return this.donationsReceived;
    }

    public String getExpLevel() {
        return this.expLevel;
    }

    public List<ItemImage> getHeroes() {
        return this.heroes;
    }

    public String getLegendTrophies() {
        return this.legendTrophies;
    }

    public String getName() {
        return this.name;
    }

    public List<ItemImage> getSpells() {
        return this.spells;
    }

    public String getTag() {
        return this.tag;
    }

    public String getTownHallLevel() {
        return this.townHallLevel;
    }

    public List<ItemImage> getTroops() {
        return this.troops;
    }

    public String getTrophies() {
        return this.trophies;
    }

    public String getVersusBattleWins() {
        return this.versusBattleWins;
    }

    public String getVersusTrophies() {
        return this.versusTrophies;
    }

    public String getWarStars() {
        return this.warStars;
    }

    public void setAttackWins(String str) {
        this.attackWins = str;
    }

    public void setBestDonations(BestDonations bestDonations) {
        this.bestDonations = bestDonations;
    }

    public void setBestTrophies(String str) {
        this.bestTrophies = str;
    }

    public void setBestVersusTrophies(String str) {
        this.bestVersusTrophies = str;
    }

    public void setBuilderHallLevel(String str) {
        this.builderHallLevel = str;
    }

    public void setBuildings( List<ItemImage> list) {
        this.buildings = list;
    }

    public void setClan(ClanInfo clanInfo) {
        this.clan = clanInfo;
    }

    public void setDefenseWins(String str) {
        this.defenseWins = str;
    }

    public void setDonations(String str) {
        this.donations = str;
    }

    public void setDonationsReceived(String str) {
        this.donationsReceived = str;
    }

    public void setExpLevel(String str) {
        this.expLevel = str;
    }

    public void setHeroes( List<ItemImage> list) {
        this.heroes = list;
    }

    public void setLegendTrophies(String str) {
        this.legendTrophies = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setSpells(List<ItemImage> list) {
        this.spells = list;
    }

    public void setTag(String str) {
        this.tag = str;
    }

    public void setTownHallLevel(String str) {
        this.townHallLevel = str;
    }

    public void setTroops(List<ItemImage> list) {
        this.troops = list;
    }

    public void setTrophies(String str) {
        this.trophies = str;
    }

    public void setVersusBattleWins(String str) {
        this.versusBattleWins = str;
    }

    public void setVersusTrophies(String str) {
        this.versusTrophies = str;
    }

    public void setWarStars(String str) {
        this.warStars = str;
    }

    /**
     * This is an inner class, not a static one. Creating it needs an enclosing card (card.new
     * ItemImage()), and serializing it also writes that enclosing card. That is why UcmCardEntity
     * must stay Serializable too.
     */
    public class ItemImage implements Serializable {

        private String id;
        private String level;
        private String url;

        public String getId() {
            return this.id;
        }

        public String getLevel() {
            return this.level;
        }

        public String getUrl() {
            return this.url;
        }

        public void setId(String str) {
            this.id = str;
        }

        public void setLevel(String str) {
            this.level = str;
        }

        public void setUrl(String str) {
            this.url = str;
        }
    }

    /**
     * The inner-class rule from ItemImage applies here too. The date and the value are both plain
     * strings with no format check.
     */
    public class BestDonations implements Serializable {

        private String date;
        private String val;

        public String getDate() {
            return this.date;
        }

        public String getVal() {
            return this.val;
        }

        public void setDate(String str) {
            this.date = str;
        }

        public void setVal(String str) {
            this.val = str;
        }
    }

    /**
     * The inner-class rule from ItemImage applies here too. rank and previousRank are strings, so
     * working out a rank change means parsing both, and either one may be null.
     */
    public class ClanInfo implements Serializable {

        private String name;
        private String previousRank;
        private String rank;
        private String role;
        private String tag;

        public String getName() {
            return this.name;
        }

        public String getPreviousRank() {
            return this.previousRank;
        }

        public String getRank() {
            return this.rank;
        }

        public String getRole() {
            return this.role;
        }

        public String getTag() {
            return this.tag;
        }

        public void setName(String str) {
            this.name = str;
        }

        public void setPreviousRank(String str) {
            this.previousRank = str;
        }

        public void setRank(String str) {
            this.rank = str;
        }

        public void setRole(String str) {
            this.role = str;
        }

        public void setTag(String str) {
            this.tag = str;
        }
    }
}
