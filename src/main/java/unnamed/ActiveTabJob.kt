package unnamed

import com.torlelio.superapp.product.quicksearch.v2.browser.tabs.list.TabListFragment
import kotlinx.coroutines.CoroutineScope

/** Fills the tab list with the tabs, the active one marked, then its toolbar and TV chrome. */
class ActiveTabJob(
    private val fragment: TabListFragment,
    private val activeTabId: String?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.setupTabList(activeTabId)
        fragment.setupToolbar()
        fragment.hideNavigationChrome()
    }
}
