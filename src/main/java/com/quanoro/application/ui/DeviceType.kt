/*
 * Answers form-factor questions through stateless calls on a singleton. It reports whether the
 * screen is compact by its smallest side in dp, whether the current UI mode is car or television,
 * and whether Build.MODEL contains one of three fixed model strings.
 */
package com.quanoro.application.ui

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.window.layout.WindowMetricsCalculator
import kotlin.math.min

object DeviceType {

    /**
     * Returns true when the smallest side of the maximum window is below 600dp.
     */
    fun compactScreen(activity: Activity): Boolean {
        // The maximum window metrics describe the largest window the activity could occupy, so the
        // result does not shrink when the app is in split-screen.
        val windowMetrics = WindowMetricsCalculator.getOrCreate().computeMaximumWindowMetrics(activity)

        val boundsWidth = windowMetrics.bounds.width()
        val boundsHeight = windowMetrics.bounds.height()
        val density = activity.resources.displayMetrics.density
        // Integer pixels divided by the float density give dp. For example, 1080x2400 px at
        // density 2.625 gives 1080 / 2.625 ≈ 411.4dp, which is compact.
        val smallestSizeDp = min(boundsWidth, boundsHeight) / density

        return smallestSizeDp < 600f
    }
    
    fun isCarMode(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_CAR
    }
    
    fun isTelevisionMode(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }
    
    fun isEmulator(): Boolean {
        val buildModel = Build.MODEL
        // The match is by case-insensitive substring, and any model containing none of the three
        // strings returns false.
        return buildModel.contains("sdk_gphone64_x86_64", ignoreCase = true) ||
                buildModel.contains("sdk_gphone64_x86", ignoreCase = true) ||
                buildModel.contains("AOSP TV on x86", ignoreCase = true)
    }
}
