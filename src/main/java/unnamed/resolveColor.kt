package unnamed

import android.content.Context

/** The colour of the colour resource [resId]. */
fun Context.resolveColor(resId: Int): Int = ColorResolver.resolveColor(this, resId)
