package com.pelrodex.router.component;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of module components (created by class name) and the services they publish by name.
 */
public class RouterRegister {
    private static final RouterRegister INSTANCE = new RouterRegister();

    private final Map<String, IComApplication> components = new HashMap<>();
    private final Map<String, Object> services = new HashMap<>();

    private RouterRegister() {
    }

    public static RouterRegister getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the named component and calls its onCreate once. A class that is not in the app is
     * skipped.
     */
    public synchronized void registerComponent(String className) {
        if (className == null || components.containsKey(className)) {
            return;
        }
        try {
            Object component = Class.forName(className).newInstance();
            if (component instanceof IComApplication) {
                components.put(className, (IComApplication) component);
                ((IComApplication) component).onCreate();
            }
        } catch (ClassNotFoundException e) {
            // the module is not part of this build
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void unregisterComponent(String className) {
        IComApplication component = components.remove(className);
        if (component != null) {
            component.onStop();
        }
    }

    public synchronized void addService(String name, Object service) {
        if (name != null && service != null) {
            services.put(name, service);
        }
    }

    public synchronized Object getService(String name) {
        return name == null ? null : services.get(name);
    }

    public synchronized void removeService(String name) {
        if (name != null) {
            services.remove(name);
        }
    }
}
