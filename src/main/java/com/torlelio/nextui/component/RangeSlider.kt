/*
 * Builds a range slider that checks its theme and text appearance, applies styled initial values
 * and a minimum separation, and then creates a liquid glass helper around a
 * RangeSliderGlassDelegate. Window attach and detach go to the helper's controller, attaching
 * after the superclass and detaching before it. The enabled state is read and written through the
 * shared liquidGlassEnabled and updateLiquidGlassEnabled functions.
 */
package com.torlelio.nextui.component

import com.google.android.material.slider.RangeSlider as MaterialRangeSlider
import android.content.Context
import android.util.AttributeSet
import com.quanoro.tvsearch.R
import java.util.ArrayList
import unnamed.LifecycleScope
import unnamed.LiquidGlassHelper
import unnamed.LiquidGlassHost
import unnamed.RangeSliderGlassDelegate
import unnamed.SliderAttrs

class RangeSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.sliderStyle,
) : MaterialRangeSlider(context, attrs, defStyleAttr), LiquidGlassHost {

    val liquidGlassHelper: LiquidGlassHelper

    init {
        // The index list is empty, so the text appearance check is given no attribute indices to
        // verify.
        val textAppearanceIndices = intArrayOf()
        LifecycleScope.checkCompatibleTheme(context, attrs, defStyleAttr, R.style.Widget_MaterialComponents_Slider)
        val styleable = SliderAttrs.RANGE_SLIDER
        LifecycleScope.checkTextAppearance(
            context,
            attrs,
            styleable,
            defStyleAttr,
            R.style.Widget_MaterialComponents_Slider,
            textAppearanceIndices,
        )
        val array = context.obtainStyledAttributes(attrs, styleable, defStyleAttr, R.style.Widget_MaterialComponents_Slider)
        // Index 1 names a typed array of floats that becomes the thumb values in order; an array
        // holding 20 and 80 gives values [20.0, 80.0], and an entry with no value reads as -1.0f.
        if (array.hasValue(1)) {
            val resourceId = array.getResourceId(1, 0)
            val valuesArray = array.resources.obtainTypedArray(resourceId)
            val values = ArrayList<Float>()
            var index = 0
            while (index < valuesArray.length()) {
                values.add(valuesArray.getFloat(index, -1.0f))
                index = index + 1
            }
            valuesArray.recycle()
            this.setValues(values)
        }
        // Index 0 is read whether or not it is present, so minSeparation falls back to 0.0f.
        this.minSeparation = array.getDimension(0, 0.0f)
        array.recycle()
        this.liquidGlassHelper = LiquidGlassHelper(RangeSliderGlassDelegate(this), attrs)
    }

    override fun isLiquidGlassEnabled(): Boolean = liquidGlassEnabled(this.liquidGlassHelper)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        liquidGlassHelper?.let { it.controller.setAttached(true) }
    }

    override fun onDetachedFromWindow() {
        liquidGlassHelper?.let { it.controller.setAttached(false) }
        super.onDetachedFromWindow()
    }

    override fun setLiquidGlassEnabled(enabled: Boolean) {
        updateLiquidGlassEnabled(this.liquidGlassHelper, enabled)
    }
}
