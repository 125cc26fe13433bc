package unnamed

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat

/** Colour lookups: theme attributes with a fallback, colour resources and colour state lists. */
object ThemeColors {
    @JvmStatic
    fun resolveColor(context: Context, attr: Int, defaultColor: Int): Int = DarkModeHelper.resolveColor(context, attr, defaultColor)

    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    @JvmStatic
    fun colorStateList(context: Context, colorRes: Int): ColorStateList = checkNotNull(ContextCompat.getColorStateList(context, colorRes))
}
