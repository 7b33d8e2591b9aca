package com.pelrodex.blct.tribe.api;

/**
 * The calls its presenter answers for the screen.
 */
public interface TribeReportMarker {
    void joinTribe(String tribeId);

    void loadTribeDetail(String tribeId);
}
