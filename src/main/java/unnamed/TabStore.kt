package unnamed

import android.content.Context

/** The tab list's view of the open tabs. */
class TabStore {
    companion object {
        @JvmStatic
        fun tabsFor(isPrivate: Boolean): List<TabItem> =
            TabRepository.getTabs(isPrivate).map { TabItem(it.id(), it.title, it.url, isPrivate) }

        /** Closes the tab at [position]; the caller saves the list afterwards. */
        @JvmStatic
        fun closeTab(@Suppress("UNUSED_PARAMETER") context: Context, position: Int, isPrivate: Boolean) {
            TabRepository.remove(position, isPrivate)
        }
    }
}
