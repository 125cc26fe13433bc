package unnamed

import android.view.View
import androidx.core.graphics.Insets

object InsetsUtils {
    /** The part of window [insets] that covers [view], from its position in the window. */
    @JvmStatic
    fun toViewInsets(view: View, insets: Insets): Insets {
        val at = IntArray(2)
        view.getLocationInWindow(at)
        val window = view.rootView
        return Insets.of(
            maxOf(0, insets.left - at[0]),
            maxOf(0, insets.top - at[1]),
            maxOf(0, insets.right - (window.width - at[0] - view.width)),
            maxOf(0, insets.bottom - (window.height - at[1] - view.height)),
        )
    }
}
