package unnamed

/** A launcher icon choice: its [label], the [name] IconLoader knows it by and its mipmap. */
data class IconOption(val label: String, val name: String, val iconRes: Int)
