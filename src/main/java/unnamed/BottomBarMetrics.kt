package unnamed

/** Width and start margin of the bottom navigation beside the docked search bar. The trailing int marks defaults. */
class BottomBarMetrics(val width: Int, val marginStart: Int, @Suppress("UNUSED_PARAMETER") defaults: Int)
