package unnamed

/** One option of an appearance selector row: its preview colours and whether it is the current choice. */
data class AppearanceItem(
    val key: String,
    val title: String,
    val background: Int,
    val foreground: Int,
    val outline: Int,
    val accent: Int,
    val isSelected: Boolean,
)
