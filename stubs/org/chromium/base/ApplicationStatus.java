// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tracks the app's activities and tells listeners when the application state changes. */
public final class ApplicationStatus {
    public interface ApplicationStateListener {
        void onApplicationStateChange(int newState);
    }

    private static final Map<Activity, Integer> activities = new ConcurrentHashMap<>();
    private static final List<ApplicationStateListener> listeners = new CopyOnWriteArrayList<>();
    private static boolean initialized;
    private static int lastState = ApplicationState.UNKNOWN;

    private ApplicationStatus() {}

    public static synchronized void initialize(Application application) {
        if (initialized) return;
        initialized = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // A created activity counts as stopped and a started one as paused here; Chromium's
            // version counts both as running, since there any state other than paused, stopped or
            // destroyed gives HAS_RUNNING_ACTIVITIES.
            @Override public void onActivityCreated(Activity a, Bundle b) { set(a, ApplicationState.HAS_STOPPED_ACTIVITIES); }
            @Override public void onActivityStarted(Activity a) { set(a, ApplicationState.HAS_PAUSED_ACTIVITIES); }
            @Override public void onActivityResumed(Activity a) { set(a, ApplicationState.HAS_RUNNING_ACTIVITIES); }
            @Override public void onActivityPaused(Activity a) { set(a, ApplicationState.HAS_PAUSED_ACTIVITIES); }
            @Override public void onActivityStopped(Activity a) { set(a, ApplicationState.HAS_STOPPED_ACTIVITIES); }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) { activities.remove(a); changed(); }
        });
    }

    private static void set(Activity activity, int state) {
        activities.put(activity, state);
        changed();
    }

    private static void changed() {
        int state = getStateForApplication();
        if (state == lastState) return;
        lastState = state;
        for (ApplicationStateListener listener : listeners) listener.onApplicationStateChange(state);
    }

    /** The most active state of any activity; destroyed once every activity is gone. */
    public static int getStateForApplication() {
        if (activities.isEmpty()) return initialized ? ApplicationState.HAS_DESTROYED_ACTIVITIES : ApplicationState.UNKNOWN;
        int best = ApplicationState.HAS_DESTROYED_ACTIVITIES;
        for (int state : activities.values()) best = Math.min(best, state);
        return best;
    }

    public static void registerApplicationStateListener(ApplicationStateListener listener) {
        listeners.add(listener);
    }
}
