/*
 * Singleton that passes a requested orientation straight to an Activity. Its three constants copy
 * the platform's landscape, portrait and sensor values, so callers can use them without importing
 * ActivityInfo.
 */
package com.quanoro.application.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import kotlin.jvm.internal.Intrinsics;

public final class RotationManager {

    public static final RotationManager INSTANCE = new RotationManager();

    public static final int SCREEN_ORIENTATION_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    public static final int SCREEN_ORIENTATION_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public static final int SCREEN_ORIENTATION_SENSOR = ActivityInfo.SCREEN_ORIENTATION_SENSOR;

    private RotationManager() {
        super();
    }

    /**
     * Throws if activity is null, before any orientation change is made.
     */
    public final void setOrientation(final Activity activity, final int orientation) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.setRequestedOrientation(orientation);
    }
}
