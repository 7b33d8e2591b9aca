/*
 * Holds one player's profile card as a Serializable bean. It keeps scalar stats as Strings, four
 * lists of ItemImage entries (buildings, heroes, spells, troops), a BestDonations value and a
 * ClanInfo value. Each field is written only by its setter and read back unchanged by its getter,
 * so nothing here validates, parses or defaults, and an unset field reads as null. The three
 * nested types are inner (non-static) classes, so each instance is tied to an enclosing
 * UcmCardEntity and must be built from one, as in card.new ItemImage().
 */
package com.pelrodex.blct.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field therefore stops earlier serialized cards from deserializing.
 */
public class UcmCardEntity implements Serializable {

    /**
     * Counts and levels such as this one are stored as text exactly as set. A caller that needs
     * arithmetic must parse them itself and handle null or non-numeric values.
     */
    private String attackWins;
    /**
     * Null until setBestDonations is called. The getter returns the same object, so changes made
     * through it show up in this card.
     */
    private BestDonations bestDonations;
    private String bestTrophies;
    private String bestVersusTrophies;
    private String builderHallLevel;
    /**
     * Holds whatever list reference setBuildings received, with no copy, so later edits to the
     * caller's list appear here. The same holds for heroes, spells and troops.
     */
    private List<ItemImage> buildings;
    /**
     * Clan membership details, null when never set, so callers must check it before reading its
     * fields.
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

    public void setAttackWins(String attackWins) {
        this.attackWins = attackWins;
    }

    public void setBestDonations(BestDonations bestDonations) {
        this.bestDonations = bestDonations;
    }

    public void setBestTrophies(String bestTrophies) {
        this.bestTrophies = bestTrophies;
    }

    public void setBestVersusTrophies(String bestVersusTrophies) {
        this.bestVersusTrophies = bestVersusTrophies;
    }

    public void setBuilderHallLevel(String builderHallLevel) {
        this.builderHallLevel = builderHallLevel;
    }

    public void setBuildings( List<ItemImage> buildings) {
        this.buildings = buildings;
    }

    /**
     * The parameter name differs from the field, but the setter still just replaces the clan
     * reference, and passing null clears it.
     */
    public void setClan(ClanInfo clanInfo) {
        this.clan = clanInfo;
    }

    public void setDefenseWins(String defenseWins) {
        this.defenseWins = defenseWins;
    }

    public void setDonations(String donations) {
        this.donations = donations;
    }

    public void setDonationsReceived(String donationsReceived) {
        this.donationsReceived = donationsReceived;
    }

    public void setExpLevel(String expLevel) {
        this.expLevel = expLevel;
    }

    public void setHeroes( List<ItemImage> heroes) {
        this.heroes = heroes;
    }

    public void setLegendTrophies(String legendTrophies) {
        this.legendTrophies = legendTrophies;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSpells(List<ItemImage> spells) {
        this.spells = spells;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTownHallLevel(String townHallLevel) {
        this.townHallLevel = townHallLevel;
    }

    public void setTroops(List<ItemImage> troops) {
        this.troops = troops;
    }

    public void setTrophies(String trophies) {
        this.trophies = trophies;
    }

    public void setVersusBattleWins(String versusBattleWins) {
        this.versusBattleWins = versusBattleWins;
    }

    public void setVersusTrophies(String versusTrophies) {
        this.versusTrophies = versusTrophies;
    }

    public void setWarStars(String warStars) {
        this.warStars = warStars;
    }

    /**
     * As an inner class, each ItemImage keeps a hidden reference to its enclosing card. Java
     * serialization writes that card along with the item, so serializing one item also serializes
     * the whole card.
     */
    public class ItemImage implements Serializable {

        private String id;
        /**
         * The level is text like the card's own counts, not a number.
         */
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

        public void setId(String id) {
            this.id = id;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Pairs a value with a date, both kept as unparsed text. Like ItemImage it is an inner class,
     * so it needs an enclosing card to be created and is serialized together with it.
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

        public void setDate(String date) {
            this.date = date;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }

    /**
     * The same inner-class rule applies here. Rank and previousRank are separate strings, so any
     * change between them must be computed by the caller after parsing both.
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

        public void setName(String name) {
            this.name = name;
        }

        public void setPreviousRank(String previousRank) {
            this.previousRank = previousRank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
