package unnamed

import android.os.Build
import android.view.Window
import android.view.WindowManager

/** Television windows (dialogs, sheets) get a dimmed, and where possible blurred, backdrop behind them. */
object BackdropRegistry {
    /** Screens that host television backdrops. */
    @JvmField
    val registeredViews = java.util.WeakHashMap<android.view.View, Boolean>()

    @JvmStatic
    fun register(window: Window) = applyTo(window)

    @JvmStatic
    fun applyForTelevision(window: Window) = applyTo(window)

    @JvmStatic
    fun applyTo(window: Window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setDimAmount(0.6f)
        if (Build.VERSION.SDK_INT >= 31) {
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
            window.attributes = window.attributes.apply { blurBehindRadius = (window.context.resources.displayMetrics.density * 24f).toInt() }
        }
    }
}
