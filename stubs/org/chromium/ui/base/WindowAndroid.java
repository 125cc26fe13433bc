// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import java.lang.ref.WeakReference;
import org.chromium.base.UnownedUserDataHost;

/** The window a WebContents shows in: its activity, permissions and intents started for results. */
public class WindowAndroid {
    public interface IntentCallback {
        void onIntentCompleted(int resultCode, Intent data);
    }

    public interface PermissionCallback {
        void onRequestPermissionsResult(String[] permissions, int[] grantResults);
    }

    private final WeakReference<Activity> activity;
    private final IntentRequestTracker tracker;
    private final UnownedUserDataHost userDataHost = new UnownedUserDataHost();
    private boolean destroyed;

    protected WindowAndroid(Activity activity, IntentRequestTracker tracker) {
        this.activity = new WeakReference<>(activity);
        this.tracker = tracker;
    }

    public WeakReference<Activity> getActivity() {
        return activity;
    }

    public IntentRequestTracker getIntentRequestTracker() {
        return tracker;
    }

    public UnownedUserDataHost getUnownedUserDataHost() {
        return userDataHost;
    }

    public boolean hasPermission(String permission) {
        Activity a = activity.get();
        return a != null && a.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks the activity for the permissions and reports the result of the check made after. */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        Activity a = activity.get();
        if (a != null) a.requestPermissions(permissions, 0);
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = hasPermission(permissions[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        callback.onRequestPermissionsResult(permissions, results);
    }

    /** Starts [intent]; returns whether it was started. */
    public boolean showIntent(Intent intent, IntentCallback callback, Integer errorId) {
        return tracker != null && tracker.showIntent(intent, callback) >= 0;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
