package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Takes a tab's preview picture for the tab list, at most one pending capture at a time. */
class TabSnapshotCapturer {
    var job: Job? = null
    private var lastKey: String? = null

    suspend fun capture(tabId: String?, store: TabStore?) {
        if (tabId != null) store?.savePreview(tabId, false)
    }

    companion object {
        /** Captures shortly after the page settles; a repeat of the last key is skipped. */
        @JvmStatic
        fun captureLater(capturer: TabSnapshotCapturer, scope: CoroutineScope, store: TabStore?, isLowRam: Boolean, key: String) {
            if (key == capturer.lastKey || store == null) return
            capturer.lastKey = key
            capturer.job?.cancel()
            capturer.job = scope.launch {
                delay(300)
                key.substringBefore('|').takeIf { it.isNotEmpty() }?.let { store.savePreview(it, isLowRam) }
            }
        }
    }
}
