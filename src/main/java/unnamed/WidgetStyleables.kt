package unnamed

import com.quanoro.tvsearch.R

object WidgetStyleables {
    /** backgroundTint, then the bottom, left, right and top system-window-inset margin switches. */
    @JvmField
    val floatingToolbar: IntArray = R.styleable.FloatingToolbar
}
