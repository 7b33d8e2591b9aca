package com.pelrodex.blct.tribe.api;

/**
 * The calls its presenter answers for the screen.
 */
public interface TribeStatusMarker {
    void verifyTribe();

    void loadCreateStatus();
}
