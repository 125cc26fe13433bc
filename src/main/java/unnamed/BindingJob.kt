package unnamed

import android.os.Bundle
import com.torlelio.superapp.product.quicksearch.v2.browser.tabs.list.TabListFragment
import kotlinx.coroutines.CoroutineScope

/** The last tab was closed: the browser opens a fresh one and the list closes. */
class BindingJob(
    private val fragment: TabListFragment,
    @Suppress("UNUSED_PARAMETER") binding: SetupWelcomeBinding,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!fragment.privateMode) fragment.deliverResult(Bundle().apply { putBoolean("createNewTab", true) }, true)
        else fragment.deliverResult(Bundle().apply { putBoolean("allTabsCleared", true) }, true)
    }
}
