/*
 * Coroutine body run after picture-in-picture ends. The browser tab first lays out its docked
 * toolbar again, then refreshes its back handlers. The continuation and flags arguments are not
 * kept.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** Back from picture-in-picture: the toolbar layout and back handling again. */
class PipExitJob(private val fragment: BrowserTabFragment, @Suppress("UNUSED_PARAMETER") continuation: Any?, @Suppress("UNUSED_PARAMETER") flags: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.updateDockedToolbarLayout()
        fragment.refreshBackHandlers()
    }
}
