/*
 * Read-only holder for one clan member: name, tag, experience level, both trophy counts, current
 * and previous rank in the clan, and role, all as Strings with getters only.
 */
package com.pelrodex.blct.tribe.entiy;

public class TribeMemberEntity {

    private String name;
    private String tag;
    private String exp_level;
    private String trophies;
    private String versus_trophies;
    /**
     * Both ranks are Strings, so finding a rank change needs a numeric parse first.
     */
    private String clan_rank;
    private String previous_clan_rank;
    private String role;

    public String getClan_rank() {
        return clan_rank;
    }

    public String getExp_level() {
        return exp_level;
    }

    public String getName() {
        return name;
    }

    public String getPrevious_clan_rank() {
        return previous_clan_rank;
    }

    public String getRole() {
        return role;
    }

    public String getTag() {
        return tag;
    }

    public String getTrophies() {
        return trophies;
    }

    public String getVersus_trophies() {
        return versus_trophies;
    }
}
