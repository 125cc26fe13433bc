/*
 * Lets an activity draw behind its status and navigation bars, colours both bars from an
 * InsetsPolicy, and picks light or dark bar icons from the same policy.
 */
package unnamed

import android.app.Activity
import androidx.core.view.WindowCompat

object WindowController {
    /** Draws [activity] behind its system bars, in the colours and icon shade of [policy]. */
    @JvmStatic
    fun applyEdgeToEdge(activity: Activity, policy: InsetsPolicy) {
        val window = activity.window
        // With false, the app's views get the bar areas and must handle insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        @Suppress("DEPRECATION")
        window.statusBarColor = policy.statusBarColor
        @Suppress("DEPRECATION")
        window.navigationBarColor = policy.navigationBarColor
        val light = policy.lightBars()
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = light
            isAppearanceLightNavigationBars = light
        }
    }
}
