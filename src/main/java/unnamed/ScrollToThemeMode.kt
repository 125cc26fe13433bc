package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Brings the current theme mode ([index], -1 for none) into view in [list], centred in [container]. */
class ScrollToThemeMode(private val container: View, private val list: RecyclerView, private val index: Int) : Runnable {
    override fun run() {
        if (index < 0) return
        val manager = list.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager ?: return
        val itemWidth = list.getChildAt(0)?.width ?: 0
        manager.scrollToPositionWithOffset(index, (container.width - itemWidth) / 2)
    }
}
