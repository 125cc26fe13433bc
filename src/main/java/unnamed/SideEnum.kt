package unnamed

/** The pane of the file manager a path belongs to. */
enum class SideEnum { LEFT, RIGHT }
