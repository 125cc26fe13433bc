package unnamed

/** The navigation bar of a media screen's shell: its layout and its menu. */
data class ShellLayout(val layoutResId: Int, val menuResId: Int)
