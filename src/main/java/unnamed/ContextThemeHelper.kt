package unnamed

import android.content.Context
import androidx.core.content.ContextCompat

object ContextThemeHelper {
    /** The colour of the resource a theme attribute pointed at. */
    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
