/*
 * Shapeable image view that keeps a ShapeHelper in step with its tint and with window attachment.
 * Every tint set through setImageTintList is forwarded to the helper. attach runs on window attach
 * and on each drawable state change, and detach runs before the superclass detaches.
 */
package com.torlelio.nextui.component

import com.google.android.material.imageview.ShapeableImageView as MaterialShapeableImageView
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import unnamed.ShapeHelper

/**
 * Shapeable image view whose tint is also tracked by a [ShapeHelper].
 */
open class ShapeableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MaterialShapeableImageView(context, attrs, defStyleAttr) {
    /**
     * The helper's callback tints through super, bypassing the override, so a color it applies is
     * not passed back to it.
     */
    val shapeHelper = ShapeHelper(
        this,
        imageTintList,
        { color: Int -> super.setImageTintList(ColorStateList.valueOf(color)) },
    )

    final override fun drawableStateChanged() {
        super.drawableStateChanged()
        shapeHelper?.attach()
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        shapeHelper?.attach()
    }

    final override fun onDetachedFromWindow() {
        shapeHelper?.detach()
        super.onDetachedFromWindow()
    }

    /** Applies the tint list and forwards it to the shape helper. */
    override fun setImageTintList(tintList: ColorStateList?) {
        super.setImageTintList(tintList)
        shapeHelper?.setTintList(tintList)
    }

}
