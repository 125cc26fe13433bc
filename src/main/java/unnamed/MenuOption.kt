package unnamed

/** One entry of a lens option list. */
data class MenuOption(val title: String, val checked: Boolean, val action: MenuAction?)
