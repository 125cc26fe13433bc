/*
 * Coroutine body that feeds each playback state of the view model to the photo viewer.
 */
package unnamed

import com.torlelio.superapp.product.gallery.v2.viewer.PhotoViewerFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The viewer follows the player's state. */
class PlaybackStateCollector(
    private val fragment: PhotoViewerFragment,
    private val viewModel: PlayerViewModel,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // collect suspends until the scope is cancelled; states arriving while the view binding is
        // null are skipped, not queued.
        viewModel.playbackState.collect { state -> if (fragment.viewBinding != null) fragment.applyPlaybackState(state) }
    }
}
