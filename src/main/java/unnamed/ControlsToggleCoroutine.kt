/*
 * Waits three seconds, then hides the photo viewer's controls through toggleControls, but only if
 * they are still shown and the fragment still has its view binding.
 */
package unnamed

import com.torlelio.superapp.product.gallery.v2.viewer.PhotoViewerFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** The viewer's controls hide after a while untouched (kind 2). */
class ControlsToggleCoroutine(
    private val fragment: PhotoViewerFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(HIDE_DELAY)
        // toggleControls flips the state, so this check stops the timer from reopening controls
        // that are already hidden.
        if (fragment.controlsVisible && fragment.viewBinding != null) fragment.toggleControls()
    }

    private companion object {
        const val HIDE_DELAY = 3_000L
    }
}
