/*
 * A coroutine body that, when invoked, runs the quick search settings fragment's setupPreferences.
 * Of its constructor arguments, only the fragment is kept.
 */
package unnamed

import android.view.View
import com.torlelio.superapp.product.quicksearch.v2.settings.QuickSearchSettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Sets up the quick search page once its view exists. */
class ViewBindingTask(
    private val fragment: QuickSearchSettingsFragment,
    @Suppress("UNUSED_PARAMETER") view: View,
    continuation: Continuation<*>?,
    id: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.setupPreferences()
}
