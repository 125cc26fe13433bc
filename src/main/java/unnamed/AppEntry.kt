package unnamed

/** An app of the Gold catalogue: its name, its icon and the action that opens its licence page. */
data class AppEntry(val label: String, val iconRes: Int, val actionId: Int)
