/*
 * Shows or hides both system bars through the window's insets controller.
 */
package unnamed

import android.app.Activity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/** Shows or hides the system bars of a screen. */
object SystemBarsHelper {
    @JvmStatic
    fun setImmersive(activity: Activity, immersive: Boolean) {
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        // systemBars() covers the status and navigation bars together, so both hide or show at
        // once.
        if (immersive) controller.hide(WindowInsetsCompat.Type.systemBars()) else controller.show(WindowInsetsCompat.Type.systemBars())
    }
}
