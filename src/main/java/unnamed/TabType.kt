package unnamed

/** What a new tab opens: the tabs as they were, the built-in home page, or the start page. */
enum class TabType { CONTINUE, HOME_PAGE, START_PAGE }
