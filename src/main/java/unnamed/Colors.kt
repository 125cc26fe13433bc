package unnamed

import android.content.Context
import androidx.core.content.ContextCompat

object Colors {
    /** The colour of a colour resource, e.g. one that a theme attribute points at. */
    @JvmStatic
    fun resolve(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
