/*
 * Keeps the downloads search results in step with the search field. After each edit the trimmed
 * query is stored on the screen, matches recomputes the hits, and the screen refreshes.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import com.torlelio.superapp.product.quicksearch.v2.download.screen.DownloadsActivity

/** The downloads search: the query filters the current folder by file name. */
class ActivityTextWatcher(private val activity: DownloadsActivity, @Suppress("UNUSED_PARAMETER") flags: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // This is stored first because matches reads the query back from the screen.
        activity.searchQuery = s?.toString()?.trim().orEmpty()
        activity.searchResultsAdapter?.submitItems(matches(activity), false)
        activity.refreshItems()
    }

    companion object {
        fun matches(activity: DownloadsActivity): List<DownloadItem> {
            val query = activity.searchQuery
            // A blank query, or a locked screen not yet unlocked, yields nothing. Otherwise "pdf"
            // keeps the current folder's items whose name contains pdf in any case.
            if (query.isBlank() || (activity.isLockedScreen() && !activity.lockedUnlocked)) return emptyList()
            return activity.items.filter { it.folder == activity.currentFolder && it.fileName.contains(query, true) }
        }
    }
}
