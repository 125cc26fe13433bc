package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet

/** Scroll of the plugin sheet's content: the top bar is lifted while content lies under it. */
class ContentScrollListener(private val sheet: GameBoosterPluginSheet, @Suppress("UNUSED_PARAMETER") kind: Byte) : RecyclerView.OnScrollListener() {
    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val top = sheet.binding?.topBar ?: return
        top.elevation = if (view.canScrollVertically(-1)) top.resources.displayMetrics.density * 4 else 0f
    }
}
