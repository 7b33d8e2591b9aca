package com.pelrodex.blct.tribe.api;

import android.content.Context;

/**
 * The calls its presenter answers for the screen.
 */
public interface TribeDetailMarker {
    void loadLuaRequest(Context context, String tribeURl);

    void loadTribeInfo(final String tagId);

    void checkHasMessage(String clanTag);

    void quitTribe(String tribeNo);

    void loadTribeDetail(String tribeNo);
}
