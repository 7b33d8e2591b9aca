/*
 * Callbacks for each stage of an activity's life, from creation through start, resume, pause, stop
 * and state saving to destruction.
 */
package com.valretix.core.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityLifeCycleListener {
    void afterActivityCreate(Activity activity, Bundle savedInstanceState);

    void afterActivityStart(Activity activity);

    void afterActivityResumed(Activity activity);

    void afterActivityPaused(Activity activity);

    void afterActivityStopped(Activity activity);

    void whenActivitySaveInstanceState(Activity activity, Bundle outState);

    void afterActivityDestroyed(Activity activity);
}
