package com.valretix.core.crew;

import java.util.HashMap;
import java.util.Map;

/** The deploy (the app's request and listeners) of each media block of a theater. */
public class Director<D> {
    private final Map<String, D> deploys = new HashMap<>();

    public synchronized D getDeploy(String mediaBlockId) {
        return deploys.get(mediaBlockId);
    }

    synchronized void putDeploy(String mediaBlockId, D deploy) {
        deploys.put(mediaBlockId, deploy);
    }

    synchronized void removeDeploy(String mediaBlockId) {
        deploys.remove(mediaBlockId);
    }
}
