package unnamed

import com.quanoro.tvsearch.R

object DockedToolbarStyleable {
    /** backgroundTint (the container colour), then the bottom and top system-window-inset padding switches. */
    @JvmField
    val ATTRS: IntArray = R.styleable.DockedToolbar
}
