package unnamed

/** A browser menu action offered by the menu customisation page: its id, label and icon. */
data class ActionItem(val id: ItemId, val labelRes: Int, val iconRes: Int)
