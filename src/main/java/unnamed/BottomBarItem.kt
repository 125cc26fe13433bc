package unnamed

/** A bar area of the shell, by view id, and whether it shows. */
data class BottomBarItem(val viewId: Int, val visible: Boolean)
