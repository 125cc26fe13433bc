package unnamed

import android.content.Context
import android.webkit.WebSettings
import kotlinx.coroutines.CoroutineScope

/** Loads the WebView provider early (its user agent), so the first page opens sooner. */
class WarmUpJob(
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching { WebSettings.getDefaultUserAgent(context) }
    }
}
