package com.pelrodex.blct.tribe.api;

/**
 * The calls its presenter answers for the screen.
 */
public interface TribeInviteMarker {
    void loadTribeDetail(String tribeId);

    void updateTribe(String tribeId, String name, String notice);

    void loadTribeMembers(String tribeId);
}
