package unnamed

/** What the TV remote's back does in a page: quick back through the page, or open the menu. */
enum class TvBackButtonBehavior(val key: String) {
    QUICK_BACK("quick_back"),
    OPEN_MENU("open_menu"),
}
