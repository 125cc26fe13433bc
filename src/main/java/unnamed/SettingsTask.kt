/*
 * A coroutine block that refreshes the quick search settings page. Its first public form also
 * records whether locked downloads are set up. Both forms then read the Premium unlock for the
 * locked folder and redraw the page.
 */
package unnamed

import com.torlelio.superapp.product.quicksearch.v2.settings.QuickSearchSettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Shows the quick search page's state again; with [available], first takes in whether locked downloads are set up. */
class SettingsTask private constructor(
    private val fragment: QuickSearchSettingsFragment,
    private val available: Boolean?,
) : suspend (CoroutineScope) -> Unit {
    constructor(fragment: QuickSearchSettingsFragment, available: Boolean, continuation: Continuation<*>?) : this(fragment, available)

    /**
     * This form passes null, so the fragment's lockedDownloads value stays as it was.
     */
    constructor(fragment: QuickSearchSettingsFragment, continuation: Continuation<*>?, kind: Byte) : this(fragment, null)

    override suspend fun invoke(scope: CoroutineScope) {
        if (available != null) fragment.lockedDownloads = available
        fragment.showLockedLabel = Entitlements.store.isUnlocked(PremiumFeature.LOCKED_FOLDER)
        // Refreshing comes last, so the redraw sees both values set above.
        fragment.refreshPreferences()
    }
}
