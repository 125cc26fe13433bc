package unnamed

/** What the quick search home page shows, as the customise sheet saves it. */
object HomeSettings {
    const val HIDE_BOOKMARKS = "quicksearch_home_hide_bookmarks"
    const val HIDE_HISTORY_SUMMARY = "quicksearch_home_hide_history_summary"
    const val WALLPAPER = "quicksearch_home_wallpaper"
    const val WALLPAPER_IMAGE = "quicksearch_home_wallpaper_image"
}
