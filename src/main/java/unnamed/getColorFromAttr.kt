package unnamed

import android.util.TypedValue
import android.view.View

/** The colour resource that [attr] names in this view's theme (0 when it is not set). */
fun View.getColorFromAttr(attr: Int): Int {
    val value = TypedValue()
    return if (context.theme.resolveAttribute(attr, value, true)) value.resourceId else 0
}
