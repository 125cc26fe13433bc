package com.torlelio.nextui.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import unnamed.AnimationSettings

/** A Material loading indicator that fades in on [show] and out on [hide]. */
class LoadingIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    val indicator = com.google.android.material.loadingindicator.LoadingIndicator(context, attrs)

    init {
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun show() {
        animate().cancel()
        if (visibility != VISIBLE) alpha = 0f
        visibility = VISIBLE
        fade(1f) {}
    }

    fun hide() {
        animate().cancel()
        if (visibility != VISIBLE) return
        fade(0f) { visibility = GONE }
    }

    private fun fade(to: Float, then: () -> Unit) {
        if (AnimationSettings.disabled || !AnimationSettings.enabled.value) {
            alpha = to
            then()
        } else {
            animate().alpha(to).setDuration(150L).withEndAction(then).start()
        }
    }
}
