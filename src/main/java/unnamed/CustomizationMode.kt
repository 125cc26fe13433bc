package unnamed

/** What the menu customisation page edits, from its "menu_customization_mode" argument. */
enum class CustomizationMode(val key: String) {
    BOTTOM_NAV("bottom_navigation"),
    TOP_MENU("top_menu"),
    BROWSER_MENU("browser_menu");

    companion object {
        /** An unknown or missing key edits the bottom bar. */
        fun fromKey(key: String?): CustomizationMode = entries.firstOrNull { it.key == key } ?: BOTTOM_NAV
    }
}
