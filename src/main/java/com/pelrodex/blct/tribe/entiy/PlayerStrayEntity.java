/*
 * Read-only holder of six EditStrayEntity.StrayDetailEntity values: in_clan, clan_level, donate,
 * open_league, war_frequency and league_level. Unset fields stay null, so callers should check
 * each getter's result before using it.
 */
package com.pelrodex.blct.tribe.entiy;

public class PlayerStrayEntity {

    /**
     * Every field uses the type nested in EditStrayEntity; this class declares no detail type of
     * its own.
     */
    private EditStrayEntity.StrayDetailEntity in_clan;
    private EditStrayEntity.StrayDetailEntity clan_level;
    private EditStrayEntity.StrayDetailEntity donate;
    private EditStrayEntity.StrayDetailEntity open_league;
    private EditStrayEntity.StrayDetailEntity war_frequency;
    private EditStrayEntity.StrayDetailEntity league_level;

    public EditStrayEntity.StrayDetailEntity getClan_level() {
        return clan_level;
    }

    public EditStrayEntity.StrayDetailEntity getDonate() {
        return donate;
    }

    public EditStrayEntity.StrayDetailEntity getIn_clan() {
        return in_clan;
    }

    public EditStrayEntity.StrayDetailEntity getLeague_level() {
        return league_level;
    }

    public EditStrayEntity.StrayDetailEntity getOpen_league() {
        return open_league;
    }

    public EditStrayEntity.StrayDetailEntity getWar_frequency() {
        return war_frequency;
    }
}
