package unnamed

import android.animation.ValueAnimator
import android.widget.CompoundButton

/**
 * Glass for a switch: a lens that rides on the thumb. The lens position follows the checked state,
 * gliding while attached and jumping otherwise.
 */
class SwitchLiquidGlassDelegate(private val button: CompoundButton) :
    LiquidGlassDelegate(button, null, GlassMass.SMALL, GlassShape.CAPSULE, true) {
    var isAttached = false
        @JvmName("markAttached") set

    /** The lens position, 0 off to 1 on. */
    var thumbPosition = if (button.isChecked) 1f else 0f
        private set

    val thumbAnimation = ThumbAnimation()

    /** Whether the lens follows the switch, which it does while glass shows. */
    val isTracking: Boolean
        get() = renderMode == GlassRenderMode.LIQUID_GLASS

    fun refresh() {
        setAttached(isAttached)
        snapThumb()
    }

    fun snapThumb() {
        thumbAnimation.cancel()
        moveLens(if (button.isChecked) 1f else 0f)
    }

    fun retargetThumb() = thumbAnimation.animateTo(if (button.isChecked) 1f else 0f)

    private fun moveLens(position: Float) {
        thumbPosition = position
        glassDrawable?.let {
            it.lensEngagement = 1f
            it.lensProgress = position
            it.invalidateSelf()
        }
    }

    inner class ThumbAnimation {
        private var animator: ValueAnimator? = null
        private var attached = false

        fun setAttached(attached: Boolean) {
            this.attached = attached
            if (!attached) cancel()
        }

        fun isRunning(): Boolean = animator?.isRunning == true

        fun animateTo(target: Float) {
            cancel()
            if (!attached || AnimationSettings.disabled || !AnimationSettings.enabled.value) {
                moveLens(target)
                return
            }
            animator = ValueAnimator.ofFloat(thumbPosition, target).apply {
                duration = 250L
                addUpdateListener { moveLens(it.animatedValue as Float) }
                start()
            }
        }

        fun cancel() {
            animator?.cancel()
            animator = null
        }
    }
}
