package unnamed

import android.content.Context
import androidx.core.content.ContextCompat

object ColorResolver {
    /** The colour of the colour resource [resId]. */
    @JvmStatic
    fun resolveColor(context: Context, resId: Int): Int = ContextCompat.getColor(context, resId)
}
