/*
 * Mirrors a saved home-screen boolean setting onto the matching switch of the customise sheet
 * while the owner is at least started. The kind picks both the setting key and the switch: 0
 * selects bookmarks, and any other value selects the history summary.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.torlelio.superapp.product.quicksearch.v2.customize.appearance.HomeCustomizeFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Keeps a switch of the home customise sheet on the saved setting; [kind] 0: hide bookmarks, 1: hide the history summary. */
class ObserveStateBlock(
    private val owner: LifecycleOwner,
    private val fragment: HomeCustomizeFragment,
    continuation: Continuation<*>?,
    private val kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    /**
     * repeatOnLifecycle starts collecting each time the owner reaches STARTED and cancels it when
     * the owner drops below, so the switch is not written while stopped.
     */
    override suspend fun invoke(scope: CoroutineScope) = owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        val key = if (kind.toInt() == 0) HomeSettings.HIDE_BOOKMARKS else HomeSettings.HIDE_HISTORY_SUMMARY
        // The given lambda reads the boolean with default false; a null binding skips that value
        // instead of failing.
        BrowserServices.watch(key) { BrowserServices.prefs().getBoolean(key, false) }.collect { hidden ->
            val binding = fragment.binding ?: return@collect
            (if (kind.toInt() == 0) binding.actionHideBookmarks else binding.actionHideHistorySummary).isChecked = hidden
        }
    }
}
