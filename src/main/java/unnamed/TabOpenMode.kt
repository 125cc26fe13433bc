package unnamed

/** How a link opens in another tab. */
enum class TabOpenMode { NEW_TAB, BACKGROUND_TAB }
