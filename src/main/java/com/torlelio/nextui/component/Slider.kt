/*
 * Material slider that applies android:value from the layout, then wraps itself in a liquid glass
 * helper through SliderGlassDelegate. Window attach and detach go to the helper's controller,
 * attaching after the superclass and detaching before it. The glass enabled state is read and
 * written through the shared helper functions.
 */
package com.torlelio.nextui.component

import com.google.android.material.slider.Slider as MaterialSlider
import android.content.Context
import android.util.AttributeSet
import com.quanoro.tvsearch.R
import unnamed.LiquidGlassHelper
import unnamed.LiquidGlassHost
import unnamed.SliderGlassDelegate

class Slider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.sliderStyle,
) : MaterialSlider(context, attrs, defStyleAttr), LiquidGlassHost {

    val liquidGlassHelper: LiquidGlassHelper

    init {
        val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.value))
        // Without android:value in attrs, setValue is not called and the slider keeps its current
        // value.
        if (array.hasValue(0)) {
            setValue(array.getFloat(0, 0f))
        }
        array.recycle()
        this.liquidGlassHelper = LiquidGlassHelper(SliderGlassDelegate(this, 11), attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        liquidGlassHelper?.let { it.controller.setAttached(true) }
    }

    override fun onDetachedFromWindow() {
        liquidGlassHelper?.let { it.controller.setAttached(false) }
        super.onDetachedFromWindow()
    }

    override fun isLiquidGlassEnabled(): Boolean = liquidGlassEnabled(liquidGlassHelper)

    override fun setLiquidGlassEnabled(enabled: Boolean) {
        updateLiquidGlassEnabled(liquidGlassHelper, enabled)
    }
}
