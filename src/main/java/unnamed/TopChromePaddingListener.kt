package unnamed

import android.view.View

/** Keeps the scrolling views' content below the top chrome: their own top padding plus its height. */
class TopChromePaddingListener(private val views: List<View>, private val paddingTops: List<Int>, private val chrome: View) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        views.forEachIndexed { i, view ->
            val top = paddingTops[i] + chrome.height
            if (view.paddingTop != top) view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
        }
    }
}
