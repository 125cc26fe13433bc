package unnamed

import android.util.TypedValue
import android.view.View

/** Theme attribute lookup: the resource (e.g. a colour) that an attribute of a view's theme points at. */
object ThemeAttrs {
    /** The resource id [attr] refers to in [view]'s theme, or 0 when it holds a plain value or is not set. */
    @JvmStatic
    fun resolveAttribute(view: View, attr: Int): Int {
        val value = TypedValue()
        return if (view.context.theme.resolveAttribute(attr, value, true)) value.resourceId else 0
    }

    @JvmStatic
    fun resolve(view: View, attr: Int): Int = resolveAttribute(view, attr)
}
