package unnamed

import com.quanoro.tvsearch.R

/** Navigation icon of the file manager away from its home in two panes: back to the home. */
object DualPaneIcon : ToolbarState.Icon {
    override val resId: Int get() = R.drawable.common_ic_nav_back
}
