package unnamed

/** Saves the browser menu each time its rows are moved, hidden or shown again. */
class ReorderListener(@Suppress("UNUSED_PARAMETER") kind: Byte) : (List<ItemId>, Set<ItemId>) -> Unit {
    override fun invoke(order: List<ItemId>, hidden: Set<ItemId>) {
        if (BrowserPrefs.canPersist()) {
            BrowserPrefs.saveOrder(BrowserPrefs.MENU_ORDER, BrowserPrefs.MENU_HIDDEN, BrowserPrefs.encode(ActionOrder(order, hidden)))
        }
    }
}
