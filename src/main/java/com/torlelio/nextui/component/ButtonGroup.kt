/*
 * A Material button group that, outside Material style, removes press animations and ripples from
 * itself and its children and marks each child as a segment tab for accessibility. This runs at
 * construction, as each child is added and again on every layout, so the settings are reapplied if
 * anything changes them between those points.
 */
package com.torlelio.nextui.component

import com.google.android.material.shape.AbsoluteCornerSize as y0
import com.google.android.material.button.MaterialButtonGroup as uc5
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.quanoro.tvsearch.R
import com.google.android.material.button.MaterialButton
import unnamed.AccessibilityRole
import unnamed.ViewAccessibility

class ButtonGroup
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.materialButtonGroupStyle) :
    uc5(context, attrs, defStyleAttr) {

    init {
        if (!usesMaterialEffects()) {
            clearMaterialEffects()
        }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (!usesMaterialEffects()) {
            child.stateListAnimator = null
            if (child is MaterialButton) {
                child.stateListAnimator = null
                // Ripple color exists only on MaterialButton, hence the type check; the animator
                // is cleared for any child.
                child.rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
            }
            ViewAccessibility.setRole(child, AccessibilityRole.SEGMENT_TAB)
        }
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        if (!usesMaterialEffects()) {
            try {
                // The button's own shape model is assigned back to it before it joins the group;
                // an IllegalStateException from this is ignored, so the add still goes ahead.
                if (child is MaterialButton) child.shapeAppearanceModel = child.shapeAppearanceModel
            } catch (e: IllegalStateException) {
            }
        }
        super.addView(child, index, params)
    }

    // Clears the group's own animator before layout and the children's after it, on every pass.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (!usesMaterialEffects()) {
            clearMaterialEffects()
        }
        super.onLayout(changed, left, top, right, bottom)
        if (!usesMaterialEffects()) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.stateListAnimator = null
                if (child is MaterialButton) {
                    child.stateListAnimator = null
                    child.rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
                }
                ViewAccessibility.setRole(child, AccessibilityRole.SEGMENT_TAB)
            }
        }
    }

    // Wraps the pixel radius in an absolute corner size, so 8f gives 8 px inner corners; outside
    // Material style the size is set a second time, with any exception ignored.
    fun setInnerCornerRadius(radiusPx: Float) {
        val cornerSize = y0(radiusPx)
        setInnerCornerSize(cornerSize)
        if (!usesMaterialEffects()) {
            try {
                setInnerCornerSize(cornerSize)
            } catch (e: Exception) {
            }
        }
    }
}
