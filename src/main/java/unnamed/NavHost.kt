package unnamed

/** A media screen whose toolbar shows the page's actions. */
interface NavHost {
    fun toolbarItems(): List<ToolbarItem>

    fun onToolbarAction(itemId: ItemId): Boolean
}
