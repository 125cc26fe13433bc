package unnamed

import android.Manifest
import kotlinx.coroutines.CoroutineScope
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/**
 * A tab's coroutine steps, by [kind]: 2 on resume (the home cards and tab count again), 3 the
 * microphone start action, 5 the adaptive layout, 6 save the tabs after an address change.
 */
class TabJob(private val fragment: BrowserTabFragment, @Suppress("UNUSED_PARAMETER") continuation: Any?, private val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            2 -> {
                fragment.homeContent?.takeIf { it.isShowing }?.refresh()
                fragment.updateTabCountBadge()
            }
            3 -> fragment.permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            5 -> {
                fragment.updateDockedToolbarLayout()
                fragment.updateTabCountBadge()
            }
            6 -> fragment.context?.applicationContext?.let { TabRepository.restore(it) }
        }
    }
}
