package unnamed

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Scroll behaviour of a vertical result list: dragging it puts the keyboard away, and each change
 * between scrolling and resting is reported (to any of the two callbacks that takes a Boolean).
 */
class SearchScroller(
    recyclerView: RecyclerView,
    @Suppress("UNUSED_PARAMETER") layoutManager: LinearLayoutManager,
    private val policy: Any?,
    private val callback: Any?,
) {
    private var active = false

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    val imm = rv.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.hideSoftInputFromWindow(rv.windowToken, 0)
                }
                val nowActive = newState != RecyclerView.SCROLL_STATE_IDLE
                if (nowActive != active) {
                    active = nowActive
                    report(policy, nowActive)
                    report(callback, nowActive)
                }
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    private fun report(target: Any?, value: Boolean) {
        if (target is Function1<*, *>) (target as (Boolean) -> Any?).invoke(value)
    }
}
