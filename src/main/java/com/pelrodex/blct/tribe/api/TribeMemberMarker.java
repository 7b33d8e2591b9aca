package com.pelrodex.blct.tribe.api;

/**
 * The calls its presenter answers for the screen.
 */
public interface TribeMemberMarker {
    void loadMembers(String tribeId);

    void removeMember(String tribeId, String memberId);

    void updateMemberInfo(String tribeId, String memberId, String name);
}
