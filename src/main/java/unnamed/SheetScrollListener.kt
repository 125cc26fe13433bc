package unnamed

import androidx.recyclerview.widget.RecyclerView

/** Scrolling a sound wave sheet's content updates its frame. */
class SheetScrollListener(private val chrome: SheetChrome, @Suppress("UNUSED_PARAMETER") kind: Byte) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = chrome.onScrolled()
}
