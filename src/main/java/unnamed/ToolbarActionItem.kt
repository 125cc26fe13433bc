package unnamed

/** A toolbar action as shown: its title and icon; [id] is a [ToolbarAction] or, on the media screens, an [ItemId]. */
data class ToolbarActionItem(val id: Enum<*>, val title: String, val icon: Int)
