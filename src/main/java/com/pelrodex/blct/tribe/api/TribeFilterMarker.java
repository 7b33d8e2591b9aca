package com.pelrodex.blct.tribe.api;

/**
 * The calls its presenter answers for the screen.
 */
public interface TribeFilterMarker {
    void loadDynamics(String tribeStatus, String tribeId, String page);
}
