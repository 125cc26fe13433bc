/*
 * Animates the overlay's progress from 0 to 1 over 600 ms while the coroutine waits. It then
 * clears the animator, removes the overlay and calls onDone.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/** Plays the appearance reveal over the new look, then removes the overlay and reports the end. */
class RevealJob(
    private val reveal: SwitchBinder,
    private val onDone: () -> Any,
    private val continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If there is no reveal overlay, this returns without calling onDone.
        val overlay = reveal.overlay as? RevealOverlayView ?: return
        suspendCancellableCoroutine { cont ->
            val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(600)
            animator.addUpdateListener { overlay.progress = it.animatedValue as Float }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // onAnimationEnd also fires after a cancel, and the isActive check avoids a
                    // second resume.
                    if (cont.isActive) cont.resume(Unit)
                }
            })
            // Cancelling the coroutine stops the animation and skips the clean-up below, so the
            // overlay stays and onDone is not called.
            cont.invokeOnCancellation { animator.cancel() }
            reveal.animator = animator
            animator.start()
        }
        reveal.animator = null
        reveal.removeOverlay()
        onDone()
    }
}
