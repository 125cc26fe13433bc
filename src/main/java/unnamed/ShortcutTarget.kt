package unnamed

/** What a remote shortcut opens; OPEN_URL and SEARCH carry their url or query as the argument. */
enum class ShortcutTarget { OPEN_APP, OPEN_BOOKMARKS, OPEN_HISTORY, OPEN_DOWNLOADS, OPEN_SETTINGS, OPEN_URL, SEARCH }
