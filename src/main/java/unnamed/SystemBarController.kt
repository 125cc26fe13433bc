package unnamed

import android.app.Activity
import androidx.core.view.WindowCompat

/** The system bars' icon colours: dark icons with [light], light ones otherwise. */
object SystemBarController {
    @JvmStatic
    fun update(activity: Activity, light: Boolean) {
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        controller.isAppearanceLightStatusBars = light
        controller.isAppearanceLightNavigationBars = light
    }
}
