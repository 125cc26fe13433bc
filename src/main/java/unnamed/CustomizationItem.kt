package unnamed

/** A row of the browser menu customisation list. */
data class CustomizationItem<T>(val id: T, val title: String, val iconRes: Int, val isPremium: Boolean)
