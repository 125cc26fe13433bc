package unnamed

import android.content.IntentSender

/**
 * What a media screen (gallery, video player) offers its pages. The two hosts name some calls
 * differently; each pair forwards to the other, and a host overrides one of each pair.
 */
interface ActivityCallbacks {
    /** The title of the page (null: the product's name); a non-null one shows the back icon. */
    fun setSearchQuery(query: String?) { onSearchQueryChanged(query) }
    fun onSearchQueryChanged(query: String?) { setSearchQuery(query) }
    fun h(title: String?) { setSearchQuery(title) }
    fun setScreenTitle(title: String?) { setSearchQuery(title) }
    fun setToolbarTitle(title: String?) { setSearchQuery(title) }

    /** The toolbar actions the page offers. */
    @Suppress("UNCHECKED_CAST")
    fun setActiveFilters(filters: Set<Any>) { updateEnabledNavItems(filters.filterIsInstance<Int>().toSet()) }
    fun updateEnabledNavItems(items: Set<Int>) { setActiveFilters(items) }
    @Suppress("UNCHECKED_CAST")
    fun r(filters: Set<*>) { setActiveFilters(filters as Set<Any>) }
    fun setActions(actions: Set<Any?>) { r(actions) }
    fun setToolbarMenu(items: Set<*>) { r(items) }

    fun showSnackbar(message: Int) { showMessage(message) }
    fun showMessage(msgResId: Int) { showSnackbar(msgResId) }

    /** Asks the user to confirm a media store change; [callback] gets whether it was done. */
    fun requestIntentSender(intentSender: IntentSender, callback: BottomControlsOffsetListener?) {
        launchIntentSender(intentSender, callback)
    }
    fun launchIntentSender(request: IntentSender, onComplete: BottomControlsOffsetListener?) {
        requestIntentSender(request, onComplete)
    }

    fun requestMediaPermissions() { requestMediaPermission() }
    fun requestMediaPermission() { requestMediaPermissions() }

    fun openAppSettings()

    /** Opens [item] of [items] in the viewer. */
    fun openItems(items: List<MediaItem>, item: MediaItem, type: MediaType, sort: MediaSort?) { openItems(items, item) }
    fun openItems(list: List<MediaItem2>, item: MediaItem2) {
        openItems(list, item, if (item.isVideo()) MediaType.VIDEO else MediaType.IMAGE, null)
    }

    fun launchExternalPlayer(items: List<MediaItem>, item: MediaItem?) { onItemsAction(items, item, ItemAction.PLAY, null) }
    fun onItemsAction(items: List<MediaItem2>, item: MediaItem2?, action: ItemAction, source: ItemActionSource?) {}

    /** The photo viewer over the screen closes. */
    fun dismissViewerOverlay() {}

    /** The media store changed (an item was trashed, restored or deleted). */
    fun onMediaLibraryChanged() {}
}
