package unnamed

import com.quanoro.tvsearch.R

/** The toolbar's close icon, for a screen that runs as an app of its own. */
object CloseNavigation : ToolbarState.Icon {
    override val resId = R.drawable.v2_ic_navigate_close
    val instance get() = this
}
