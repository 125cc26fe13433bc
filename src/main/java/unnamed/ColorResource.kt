package unnamed

import android.content.Context
import androidx.core.content.ContextCompat

object ColorResource {
    /** The colour of the resource a theme attribute pointed at. */
    @JvmStatic
    fun resolve(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = resolve(context, colorRes)
}
