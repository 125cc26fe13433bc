package unnamed

import android.view.View

/** A view that mirrors its parent's state takes its colours from that state again. */
object ViewStateStyler {
    @JvmStatic
    fun restyle(view: View) = view.refreshDrawableState()
}
