// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.ui.base;

import android.app.Activity;

public class ActivityWindowAndroid extends WindowAndroid {
    public ActivityWindowAndroid(Activity activity, boolean listenToActivityState, IntentRequestTracker tracker,
            Object insetObserver, boolean trackOcclusion) {
        super(activity, tracker);
    }

    public void onRotationChanged(int rotation) {}

    public void onDIPScaleChanged(float dipScale) {}
}
