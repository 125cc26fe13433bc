package unnamed

/** A row of the media center's settings: its title, the current value and what a click does. */
data class SettingItem(val titleRes: Int, val summary: String, val listener: () -> Unit)
