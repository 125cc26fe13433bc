package unnamed

import com.torlelio.superapp.product.quicksearch.v2.browser.tabs.list.TabListFragment
import kotlinx.coroutines.CoroutineScope

/** Tab list start-up steps: 1 scroll to the active tab, 3 the toolbar, 5 the TV chrome. */
class FragmentJob(
    private val fragment: TabListFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            1 -> fragment.scrollToActiveTab()
            3 -> fragment.setupToolbar()
            5 -> fragment.hideNavigationChrome()
        }
    }
}
