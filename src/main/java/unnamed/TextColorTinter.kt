package unnamed

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.view.View

/**
 * Follows the colour a state list gives for a view's current state and hands it to [apply],
 * cross-fading over 150 ms when the state changes while the view is attached.
 */
open class TextColorTinter(private val view: View, colors: ColorStateList?, private val apply: (Int) -> Unit) {
    private var colors: ColorStateList? = colors
    private var current: Int? = null
    private var animator: ValueAnimator? = null

    /** The state may have changed: moves to the colour of the new state. */
    fun refresh() {
        val list = colors ?: return
        val target = list.getColorForState(view.drawableState, list.defaultColor)
        val from = current
        if (from == target && animator == null) return
        animator?.cancel()
        animator = null
        if (from == null || !view.isAttachedToWindow || AnimationSettings.disabled || !ValueAnimator.areAnimatorsEnabled()) {
            current = target
            apply(target)
            return
        }
        animator = ValueAnimator.ofObject(ArgbEvaluator(), from, target).apply {
            duration = 150L
            addUpdateListener {
                val color = it.animatedValue as Int
                current = color
                apply(color)
            }
            start()
        }
    }

    /** New colours: the view jumps to the colour of its current state. */
    fun applyColors(colors: ColorStateList?) {
        this.colors = colors
        animator?.cancel()
        animator = null
        current = null
        refresh()
    }

    fun release() {
        animator?.cancel()
        animator = null
    }
}
