package unnamed

import android.view.Window
import androidx.core.view.WindowInsetsControllerCompat

/** Shows, hides and tints a window's system bars (through the compat controller, which picks the level's own way). */
open class LegacyAppearanceController(window: Window, insets: DecorViewInsets) {
    private val controller = WindowInsetsControllerCompat(window, insets.view)

    var isLightNavigationBars: Boolean
        get() = controller.isAppearanceLightNavigationBars
        set(value) {
            controller.isAppearanceLightNavigationBars = value
        }

    fun hide(types: Int) = controller.hide(types)

    fun show(types: Int) = controller.show(types)

    fun setSystemBarsBehavior(behavior: Int) {
        controller.systemBarsBehavior = behavior
    }
}
