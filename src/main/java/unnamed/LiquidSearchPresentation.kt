/*
 * Animates a Material search view's content as a glass overlay in three phases: present grows it
 * in, updateProgress follows a back gesture, and dismiss fades it out and then calls release.
 * overlayView, presenting and dismissing hold the shared state. present runs only when no overlay
 * is set and no dismiss is running, and release clears all three so a new present can start. Every
 * animation length goes through duration, so with animations off each phase ends at once.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * The search opened as a glass overlay that grows out of its search bar (or a given rect) instead
 * of Material's full expand. A back gesture shrinks it; dismissing fades it out.
 */
class LiquidSearchPresentation(
    private val searchView: MaterialSearchView,
    private val host: LiquidGlassHost,
    private val originRect: Rect?,
    private val dockAtTop: Boolean?,
    private val glass: Boolean,
) {
    val contentView: View = searchView.backHelper.animationHelper.animatedView
    var overlayView: View? = null
        private set
    var presenting = false
        private set
    var dismissing = false
        private set
    var fadeAnimator: ValueAnimator? = null
    var currentAlpha = 0f
        private set
    private var moveAnimator: ValueAnimator? = null

    fun setAlpha(alpha: Float) {
        currentAlpha = alpha
        contentView.alpha = alpha
    }

    /**
     * Returns zero when the app's animation setting or the system turns animators off. A
     * zero-length animator still reaches its end listener, so settle and release run anyway.
     */
    private fun duration(length: Long) =
        if (!AnimationSettings.disabled && AnimationSettings.enabled.value && ValueAnimator.areAnimatorsEnabled()) length else 0L

    /** Grows the overlay out of its origin and puts the cursor in the query. */
    fun present() {
        if (dismissing || overlayView != null) return
        overlayView = contentView
        presenting = true
        // mutate keeps the alpha change on this view's drawable. 0xE0 leaves the background partly
        // see-through until release restores 255.
        if (glass) contentView.background?.mutate()?.alpha = GLASS_ALPHA
        val origin = originRect ?: (host as? View)?.let { ViewGeometry.relativeRect(it, contentView) }
        // Example: a 300 px wide origin over 1000 px of content gives 0.3, which is raised to 0.5.
        // With no origin, or before layout when the width is 0, the overlay starts at 0.9.
        val startScale = if (origin != null && contentView.width > 0) (origin.width().toFloat() / contentView.width).coerceIn(0.5f, 1f) else 0.9f
        // Undocked overlays grow from the origin's centre; docked ones drop from the top edge.
        val startY = if (origin != null && dockAtTop == false) origin.exactCenterY() - contentView.height / 2f else -contentView.height * 0.05f
        setAlpha(0f)
        moveAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = duration(280L)
            interpolator = DecelerateInterpolator(2f)
            addUpdateListener {
                val t = it.animatedValue as Float
                contentView.scaleX = MotionMath.lerp(startScale, 1f, t)
                contentView.scaleY = MotionMath.lerp(startScale, 1f, t)
                contentView.translationY = startY * (1f - t)
                setAlpha(t)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = settle()
            })
            start()
        }
        searchView.requestFocusAndShowKeyboard()
    }

    /** Ends the entry wherever it is, so the overlay never stays half shown. */
    fun settle() {
        // presenting is cleared before the cancel because cancelling fires onAnimationEnd, which
        // calls settle again and must return at this point.
        if (!presenting) return
        presenting = false
        moveAnimator?.cancel()
        moveAnimator = null
        resetTransform()
        setAlpha(1f)
    }

    /**
     * Back gesture progress from 0 to 1 shrinks the view to 0.9 and fades it to 0.7; at 0.5 that
     * gives scale 0.95 and alpha 0.85.
     */
    fun updateProgress(progress: Float) {
        if (overlayView == null || dismissing) return
        val scale = MotionMath.lerp(1f, 0.9f, progress)
        contentView.scaleX = scale
        contentView.scaleY = scale
        setAlpha(MotionMath.lerp(1f, 0.7f, progress))
    }

    fun dismiss(done: () -> Unit) {
        if (dismissing) return
        dismissing = true
        // settle acts only during the entry, so a fade after a back gesture still starts from the
        // alpha the gesture left.
        settle()
        fadeAnimator?.cancel()
        fadeAnimator = ValueAnimator.ofFloat(currentAlpha, 0f).apply {
            duration = duration(180L)
            addUpdateListener(AnimationUpdateListener(this@LiquidSearchPresentation, 5))
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // release runs before done, so the caller finds the presentation reset and can
                    // present again.
                    release()
                    done()
                }
            })
            start()
        }
    }

    fun release() {
        moveAnimator?.cancel()
        moveAnimator = null
        fadeAnimator = null
        presenting = false
        dismissing = false
        overlayView = null
        resetTransform()
        contentView.alpha = 1f
        if (glass) contentView.background?.mutate()?.alpha = 255
        searchView.clearFocusAndHideKeyboard()
    }

    private fun resetTransform() {
        contentView.scaleX = 1f
        contentView.scaleY = 1f
        contentView.translationY = 0f
    }

    companion object {
        private const val GLASS_ALPHA = 0xE0
    }
}
