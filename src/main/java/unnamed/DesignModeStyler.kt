package unnamed

import android.app.Activity
import android.view.View

/** Styles a sheet for the screen's design mode: the plain look gets the window's opaque background, glass stays see-through. */
object DesignModeStyler {
    @JvmStatic
    fun apply(root: View, mode: DesignMode) {
        if (mode != DesignMode.V1_NEUTRAL) return
        (root.context as? Activity)?.let { DarkModeHelper.backgroundColor(it) }?.let(root::setBackgroundColor)
    }
}
