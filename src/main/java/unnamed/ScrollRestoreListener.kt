package unnamed

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Puts [list] back at a saved scroll position before it is first drawn, once. */
class ScrollRestoreListener(private val list: RecyclerView, private val saved: RecentTouchTarget.ScrollPosition) :
    ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        list.viewTreeObserver.removeOnPreDrawListener(this)
        (list.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(saved.position, saved.offset)
        return true
    }
}
