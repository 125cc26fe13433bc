/*
 * Mirrors each list the downloads table emits onto the screen: stores it, pushes the
 * search-filtered matches to the adapter, then refreshes the screen.
 */
package unnamed

import com.torlelio.superapp.product.quicksearch.v2.download.screen.DownloadsActivity
import kotlinx.coroutines.CoroutineScope

/** Keeps the screen's items in step with the downloads table. */
class DownloadsCollector(
    private val activity: DownloadsActivity,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Without a repository the block returns at once and nothing is collected.
        val repository = activity.downloadsRepository ?: return
        repository.items.collect {
            activity.items = it
            activity.searchResultsAdapter?.submitItems(ActivityTextWatcher.matches(activity), false)
            activity.refreshItems()
        }
    }
}
