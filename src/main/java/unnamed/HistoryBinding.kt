package unnamed

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.MaterialDivider
import com.torlelio.nextui.scroll.LazyContentView

/** Views of the history screen. */
class HistoryBinding(
    val button: Button,
    val content: LinearLayout,
    val emptyView: LazyContentView,
    val divider: MaterialDivider,
    val webHistoryList: RecyclerView,
)
