/*
 * Looks up the tab by the view model's tab id and private flag. It sets the tab's title to the
 * page title, or to url when the title is null or blank. For a non-private tab it then calls
 * TabRepository.restore with the application context.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** After a page finished: the tab takes the page's title, and normal tabs are saved. */
class UrlContextJob(
    @Suppress("UNUSED_PARAMETER") flags: Int,
    private val fragment: BrowserTabFragment,
    private val context: Context,
    private val url: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Ends with nothing changed when there is no tab id or no stored tab for it.
        val tabId = fragment.viewModel.tabId.value ?: return
        val isPrivate = fragment.viewModel.isPrivateMode.value == true
        val tab = TabRepository.lookup(tabId, isPrivate) ?: return
        tab.title = fragment.viewModel.title.value?.ifBlank { null } ?: url
        if (!isPrivate) TabRepository.restore(context.applicationContext)
    }
}
