/*
 * Fans Android activity lifecycle callbacks out to listeners registered per activity class, not
 * per activity instance. The singleton registers itself with the application on first getInstance.
 * Each callback looks up the activity's canonical class name, returns early for classes never
 * registered, and notifies a snapshot of that class's listener set. register creates the set, adds
 * the listener and then marks the class watched. unRegister only removes the listener, so a class
 * once watched stays watched.
 */
package com.valretix.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valretix.core.ClientProperties;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LifecycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Keyed by canonical class name; because the values are sets, registering the same listener
     * twice for a class still notifies it once per event.
     */
    private Map<String, Set<ActivityLifeCycleListener>> mLifecycleListener = new HashMap<>();

    private static LifecycleManager instance;
    /**
     * Filled by register and never shrunk by unRegister, so a watched class may map to an empty
     * listener set.
     */
    private Set<String> mWatchActivities = new HashSet<>();

    /**
     * ClientProperties.sApplicationContext must already hold the Application object when
     * getInstance first runs, or this cast fails.
     */
    private LifecycleManager() {
        ((Application) ClientProperties.sApplicationContext).registerActivityLifecycleCallbacks(this);
    }

    /**
     * The first call both creates the manager and subscribes it to lifecycle events; until then no
     * listener can be notified.
     */
    public static LifecycleManager getInstance() {

        if (instance == null) {
            synchronized (LifecycleManager.class) {
                if (instance == null) {
                    instance = new LifecycleManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String className = activity.getClass().getCanonicalName();
        if (!mWatchActivities.contains(className))
            return;

        // Iterating a copy means a listener that calls register or unRegister inside its callback
        // changes the live set without breaking this loop with a ConcurrentModificationException.
        Iterator<ActivityLifeCycleListener> iterator = new HashSet<>(mLifecycleListener.get(className)).iterator();
        while (iterator.hasNext()) {
            iterator.next().afterActivityCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String message = "onActivityDestroyed: " + activity.getComponentName();
        String className = activity.getClass().getCanonicalName();
        if (!mWatchActivities.contains(className))
            return;
        Iterator<ActivityLifeCycleListener> iterator = new HashSet<>(mLifecycleListener.get(className)).iterator();
        while (iterator.hasNext()) {
            iterator.next().afterActivityDestroyed(activity);
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        String className = activity.getClass().getCanonicalName();
        if (!mWatchActivities.contains(className))
            return;

        Iterator<ActivityLifeCycleListener> iterator = new HashSet<>(mLifecycleListener.get(className)).iterator();
        while (iterator.hasNext()) {
            iterator.next().afterActivityPaused(activity);
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        String className = activity.getClass().getCanonicalName();
        if (!mWatchActivities.contains(className))
            return;
        Iterator<ActivityLifeCycleListener> iterator = new HashSet<>(mLifecycleListener.get(className)).iterator();
        while (iterator.hasNext()) {
            iterator.next().afterActivityResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        String className = activity.getClass().getCanonicalName();
        if (!mWatchActivities.contains(className))
            return;
        Iterator<ActivityLifeCycleListener> iterator = new HashSet<>(mLifecycleListener.get(className)).iterator();
        while (iterator.hasNext()) {
            iterator.next().whenActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

        String className = activity.getClass().getCanonicalName();
        if (!mWatchActivities.contains(className))
            return;
        Iterator<ActivityLifeCycleListener> iterator = new HashSet<>(mLifecycleListener.get(className)).iterator();
        while (iterator.hasNext()) {
            iterator.next().afterActivityStart(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String message = "onActivityDestroyed: " + activity.getComponentName();
        String className = activity.getClass().getCanonicalName();
        if (!mWatchActivities.contains(className))
            return;
        Iterator<ActivityLifeCycleListener> iterator = new HashSet<>(mLifecycleListener.get(className)).iterator();
        while (iterator.hasNext()) {
            iterator.next().afterActivityStopped(activity);
        }

    }


    /**
     * Registration is keyed by the activity's class, so the listener hears events from every
     * instance of that class, not only the activity passed in; null listener or activity is
     * ignored.
     */
    public void register(ActivityLifeCycleListener listener, Activity activity) {
        if (listener == null || activity == null)
            return;
        String className = activity.getClass().getCanonicalName();
        // 如果put了就不为null了
        if (mLifecycleListener.get(className) == null) {
            synchronized (this) {
                if (mLifecycleListener.get(className) == null) {
                    Set<ActivityLifeCycleListener> listeners = new HashSet<>();
                    mLifecycleListener.put(className, listeners);
                }
            }
        }
        Set<ActivityLifeCycleListener> listeners = mLifecycleListener.get(className);
        listeners.add(listener);
        // Marking the class watched only after its set is in the map keeps the callbacks from
        // reading a null set for a watched class.
        mWatchActivities.add(className);
    }

    /**
     * The class stays in mWatchActivities, so callbacks for it keep running over a possibly empty
     * set.
     */
    public void unRegister(ActivityLifeCycleListener listener, Activity activity) {
        if (activity == null || listener == null)
            return;

        String className = activity.getClass().getCanonicalName();
        if (mLifecycleListener.get(className) == null)
            return;
        Set<ActivityLifeCycleListener> listeners = mLifecycleListener.get(className);
        listeners.remove(listener);

    }
}
