package unnamed

import android.view.View

/** The views laid over the top of the storage list: the breadcrumb bar. */
object ViewCollector {
    @JvmStatic
    fun collectOverlays(bar: View): List<View> = listOf(bar)
}
