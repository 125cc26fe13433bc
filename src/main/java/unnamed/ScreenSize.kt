package unnamed

import android.app.Activity

/** The window's size in dp and the browser layouts it calls for. */
object ScreenSize {
    @JvmStatic
    fun widthDp(activity: Activity): Int = activity.resources.configuration.screenWidthDp

    @JvmStatic
    fun heightDp(activity: Activity): Int = activity.resources.configuration.screenHeightDp

    /** A wide window (840dp, or a TV) shows the toolbar expanded. */
    @JvmStatic
    fun isWideLayout(widthDp: Int, heightDp: Int, television: Boolean): Boolean = television || (widthDp >= 840 && heightDp >= 480)

    /** Floating chrome (the adaptive layout) is used on wide windows that are not TVs. */
    @JvmStatic
    fun usesFloatingChrome(widthDp: Int, heightDp: Int, television: Boolean, adaptive: Boolean): Boolean =
        adaptive && !television && isWideLayout(widthDp, heightDp, false)
}
