package com.valretix.core.check;

import java.util.Collection;

/** Names the classes a third-party SDK needs on the class path. */
public interface IChecker {
    Collection<String> getClassName();
}
