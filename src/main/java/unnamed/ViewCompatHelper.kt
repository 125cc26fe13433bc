package unnamed

import android.content.res.Configuration
import android.view.View
import android.view.WindowInsetsController
import java.util.WeakHashMap

object ViewCompatHelper {
    /** Per-view state the helpers keep while a view lives. */
    @JvmField
    val cache = WeakHashMap<View, Any>()

    /** A bar over a media page takes its own touches, so they don't reach the page below. */
    @JvmStatic
    fun setUpBar(bar: View) {
        bar.isClickable = true
    }

    /** The animator of a media page's [top] and [bottom] bars. */
    @JvmStatic
    fun createControlsAnimator(scene: View, content: View, top: View, bottom: View, owner: androidx.lifecycle.LifecycleOwner) =
        ControlsAnimator(listOf(top, bottom), owner)

    @JvmStatic
    fun setOnApplyWindowInsetsListener(view: View, listener: androidx.core.view.OnApplyWindowInsetsListener) =
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(view, listener)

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
