package com.pelrodex.blct.tribe.api;

/**
 * The calls its presenter answers for the screen.
 */
public interface TribeManageMarker {
    void loadMembers(String tribeId);

    void removeMember(String tribeId, String memberId);
}
