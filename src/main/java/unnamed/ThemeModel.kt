package unnamed

import android.app.Activity

/** The theme's look for device care sheets: its surface colour, and whether liquid glass may be drawn. */
class ThemeModel private constructor() {
    fun surfaceColor(activity: Activity): Int? = DarkModeHelper.backgroundColor(activity)

    fun getWallpaperColor(activity: Activity): Int? = surfaceColor(activity)

    companion object {
        @JvmField
        val INSTANCE = ThemeModel()

        @JvmStatic
        fun isGlassEnabled(activity: Activity): Boolean = ViewUtils.supportsLiquidGlass(activity)
    }
}
