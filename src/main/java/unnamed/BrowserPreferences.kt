package unnamed

/** The browser's tab settings. */
object BrowserPreferences {
    /** New tabs go first in the list instead of last. */
    @JvmStatic
    fun tabCreationMode(): Boolean = AppPreferences.getString("browser_new_tab_position", "end") == "start"

    @JvmStatic
    fun newTabType(): TabType =
        TabType.entries.firstOrNull { it.name.equals(AppPreferences.getString("browser_new_tab_page", ""), true) }
            ?: TabType.START_PAGE
}
