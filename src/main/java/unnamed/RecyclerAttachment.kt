package unnamed

import android.content.Context
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps a tab list from taking touches until it was first laid out and started, so a tap that
 * lands while the cards are still moving in does not select a tab.
 */
class RecyclerAttachment(@Suppress("UNUSED_PARAMETER") context: Context, private val list: RecyclerView, @Suppress("UNUSED_PARAMETER") adapter: TabListAdapter) {
    var enabled = false
    private var laidOut = false

    val touchHandler: Any = object : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent) = !(enabled && laidOut)
    }

    val scrollHandler: Any = object : RecyclerView.OnScrollListener() {}

    fun onLaidOut() {
        laidOut = true
    }

    fun start() {
        enabled = true
    }

    fun release() {
        enabled = false
        list.removeOnItemTouchListener(touchHandler as RecyclerView.OnItemTouchListener)
        list.removeOnScrollListener(scrollHandler as RecyclerView.OnScrollListener)
    }
}
