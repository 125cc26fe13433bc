package unnamed

/** The browser's bars and menu as the user arranged them: order and hidden actions, by enum name, in the browser prefs. */
object BrowserPrefs {
    const val MENU_ORDER = "quicksearch_browser_menu_order"
    const val MENU_HIDDEN = "quicksearch_browser_menu_hidden"

    fun loadBottomBar(): ActionOrder<BottomBarAction> =
        load("quicksearch_bottom_bar_order", "quicksearch_bottom_bar_hidden", BottomBarAction.entries)

    fun loadTopBar(): ActionOrder<TopBarAction> =
        load("quicksearch_top_bar_order", "quicksearch_top_bar_hidden", TopBarAction.entries)

    /** The saved browser menu among [available]; actions never arranged are not in its order. */
    fun loadBrowserMenu(available: List<ItemId>): ActionOrder<ItemId> {
        val prefs = BrowserServices.prefs()
        val order = decode(prefs.getString(MENU_ORDER, null), available)
        return ActionOrder(order, decode(prefs.getString(MENU_HIDDEN, null), available).toSet())
    }

    /** Browser menu actions that need premium: none of them does in this build. */
    fun lockedBrowserMenuActions(): Set<ItemId> = emptySet()

    /** The main hub exists only in the hub app. */
    fun isMainHubEnabled(): Boolean = AppHolder.application?.let { AppIdProvider.appId(it) } == "com.torlelio.superapp"

    fun canPersist(): Boolean = AppHolder.application != null

    fun saveOrder(orderKey: String, hiddenKey: String, encoded: Pair<String, String>) {
        BrowserServices.prefs().edit().putString(orderKey, encoded.first).putString(hiddenKey, encoded.second).apply()
    }

    fun encodeBottomBar(order: ActionOrder<BottomBarAction>): Pair<String, String> = encode(order)

    fun encodeTopBar(order: ActionOrder<TopBarAction>): Pair<String, String> = encode(order)

    fun encode(order: ActionOrder<out Enum<*>>): Pair<String, String> =
        order.order.joinToString(",") { it.name } to order.hidden.joinToString(",") { it.name }

    /** Saved order first, then the actions added since, in their default order. */
    private fun <T : Enum<T>> load(orderKey: String, hiddenKey: String, entries: List<T>): ActionOrder<T> {
        val prefs = BrowserServices.prefs()
        val saved = decode(prefs.getString(orderKey, null), entries)
        return ActionOrder((saved + entries).distinct(), decode(prefs.getString(hiddenKey, null), entries).toSet())
    }

    private fun <T : Enum<*>> decode(value: String?, entries: List<T>): List<T> =
        value.orEmpty().split(',').mapNotNull { name -> entries.firstOrNull { it.name == name } }
}
