package unnamed

import com.torlelio.superapp.product.quicksearch.v2.download.screen.DownloadsActivity

/** Gives the downloads search bar the focus (TV). */
class ActivityRunnable(private val activity: DownloadsActivity, @Suppress("UNUSED_PARAMETER") flags: Int) : Runnable {
    override fun run() {
        activity.searchBinding.searchBar.requestFocus()
    }
}
