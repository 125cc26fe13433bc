package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.torlelio.nextui.scroll.LazyContentView

/** The views of the hub's home page. */
class MainFragmentBinding(val menuAppsGrid: RecyclerView, val root: LazyContentView)
