/*
 * Runs as a coroutine body for the browser settings page. It finds the engine preference and
 * stores it on the fragment. On the IO dispatcher it then checks whether the Chromium engine
 * factory class can be loaded. If the class can't be loaded, the row is disabled and shows a
 * message as its summary. The fragment's observer holds this coroutine's job while the check runs.
 */
package unnamed

import android.view.View
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.settings.browser.BrowserSettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/** Binds the browser page's engine row: it can be changed only when the Chromium engine is packaged. */
class BrowserBindingTask(
    private val fragment: BrowserSettingsFragment,
    @Suppress("UNUSED_PARAMETER") view: View,
    continuation: Continuation<*>?,
    id: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.browserObserver.activeJob = scope.coroutineContext[Job]
        val engine = fragment.findPreference<Preference>("browser_engine") ?: return
        fragment.browserPreference = engine
        val packaged = withContext(Dispatchers.IO) {
            runCatching { Class.forName("com.torlelio.superapp.core.webview.chromium.ChromiumEngineViewFactoryImpl") }.isSuccess
        }
        if (!packaged) {
            engine.isEnabled = false
            // The summary provider is cleared first, because a preference with a provider throws
            // when its summary is set directly.
            engine.summaryProvider = null
            engine.summary = fragment.getString(R.string.settings_browser_engine_missing)
        }
        fragment.browserObserver.activeJob = null
    }
}
