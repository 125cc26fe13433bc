package unnamed

import android.util.TypedValue
import android.view.View

/** Theme attribute look-ups. */
object ThemeAttributes {
    /** The resource that [attr] points to in the theme of [view] (0 when it is not set). */
    @JvmStatic
    fun resolveResourceId(view: View, attr: Int): Int {
        val value = TypedValue()
        return if (view.context.theme.resolveAttribute(attr, value, true)) value.resourceId else 0
    }

    @JvmStatic
    fun resolve(view: View, attr: Int): Int = resolveResourceId(view, attr)
}
