package unnamed

/** A place a navigation host offers: its id, label, icon and state. */
data class NavEntry(
    val id: ItemId?,
    val title: String,
    val icon: Int,
    val isFile: Boolean,
    val isHidden: Boolean,
    val isSelected: Boolean,
)
