package unnamed

import android.content.res.Configuration
import android.view.View
import android.view.WindowInsetsController
import java.util.WeakHashMap

object ViewCompatHelper {
    /** Per-view state the helpers keep while a view lives. */
    @JvmField
    val cache = WeakHashMap<View, Any>()

    @JvmStatic
    fun setNestedScrollingEnabled(view: View, enabled: Boolean) {
        view.isNestedScrollingEnabled = enabled
    }

    /** Light or dark system bar icons after the screen's night mode (Android 11 and later). */
    @JvmStatic
    fun configureDecor(decorView: View) {
        val night = decorView.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
            Configuration.UI_MODE_NIGHT_YES
        val light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or
            WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
        decorView.windowInsetsController?.setSystemBarsAppearance(if (night) 0 else light, light)
    }
}
