/*
 * Coroutine body that advances the photo viewer's pager while the slideshow flag is set. It reads
 * the interval once, then waits, moves one page forward and repeats. It ends when the flag is
 * cleared, the view is gone or the pager is empty.
 */
package unnamed

import android.content.SharedPreferences
import com.torlelio.superapp.product.gallery.v2.viewer.PhotoViewerFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** The viewer's slideshow (kind 24): the next photo every "slideshow_interval" seconds, back to the first after the last. */
class PlayerBindingAction(
    private val fragment: PhotoViewerFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Read once per run, so a changed interval applies only from the next slideshow start.
        val seconds = (AppPreferences.getInstance().store.preferences as SharedPreferences).getInt("slideshow_interval", 5)
        while (fragment.slideshowActive) {
            delay(seconds * 1_000L)
            // Ends the loop if the view was destroyed during the delay.
            val pager = fragment.viewBinding?.pager ?: return
            val count = pager.adapter?.itemCount ?: 0
            // Checked again after the wait, so stopping the slideshow mid-delay skips the pending
            // step. An empty pager also ends it, which avoids a modulo by zero.
            if (!fragment.slideshowActive || count == 0) return
            // Example: 5 items at index 4 gives (4 + 1) % 5 = 0, an animated wrap back to the
            // first photo.
            pager.setCurrentItem((pager.currentItem + 1) % count, true)
        }
    }
}
