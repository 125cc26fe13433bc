package unnamed

/** A toolbar action as shown: its title and icon. */
data class ToolbarActionItem(val id: ToolbarAction, val title: String, val icon: Int)
