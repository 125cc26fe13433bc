/*
 * Maps named display modes to an orientation request on an Activity, and hands each request to
 * RotationManager. Television mode always forces landscape, mobile mode forces portrait and free
 * mode follows the sensor. Full mode and tablet mode ask DeviceType first: a compact screen is
 * pinned to portrait and any other screen follows the sensor.
 */
package com.quanoro.application.ui;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public final class RotationMode {

    public static final RotationMode INSTANCE = new RotationMode();

    private RotationMode() {
        super();
    }

    public final void setFreeMode(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        RotationManager.INSTANCE.setOrientation(activity, RotationManager.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * The television check runs first, so a device reported as a television gets landscape even if
     * it also counts as compact. Otherwise a compact screen gets portrait and any other screen
     * follows the sensor.
     */
    public final void setFullMode(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        final DeviceType deviceType = DeviceType.INSTANCE;
        if (deviceType.isTelevisionMode(activity)) {
            RotationManager.INSTANCE.setOrientation(activity, RotationManager.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            if (deviceType.compactScreen(activity)) {
                RotationManager.INSTANCE.setOrientation(activity, RotationManager.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                RotationManager.INSTANCE.setOrientation(activity, RotationManager.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    public final void setMobileMode(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        RotationManager.INSTANCE.setOrientation(activity, RotationManager.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * This is full mode without the television check, so a television that is not compact follows
     * the sensor here instead of being forced to landscape.
     */
    public final void setTabletMode(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (DeviceType.INSTANCE.compactScreen(activity)) {
            RotationManager.INSTANCE.setOrientation(activity, RotationManager.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            RotationManager.INSTANCE.setOrientation(activity, RotationManager.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public final void setTelevisionMode(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        RotationManager.INSTANCE.setOrientation(activity, RotationManager.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
