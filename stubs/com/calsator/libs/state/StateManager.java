/* Stand-in for the QYS ad SDK (com.calsator.libs), not rebuilt: the parts its native ad view (in the first commit) uses. */
package com.calsator.libs.state;

import java.util.ArrayList;
import java.util.List;

public class StateManager {
    private static final StateManager instance = new StateManager();
    private final List<AppStateListener> listeners = new ArrayList<>();

    public static StateManager getInstance() {
        return instance;
    }

    public synchronized void addListener(AppStateListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }
}
