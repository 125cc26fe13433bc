package unnamed

import android.content.Context

/** The theme mode options, the one of a theme state selected. */
object ThemeModeItems {
    @JvmStatic
    fun create(context: Context, state: ThemeState): List<AppearanceItem> = MathUtils.buildOptions(context, state)
}
