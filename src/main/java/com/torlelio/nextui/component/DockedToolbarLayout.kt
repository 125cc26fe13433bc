/*
 * A docked toolbar container whose context is wrapped by ActionMap before FrameLayout sees it. Its
 * init reads DockedToolbarStyleable attributes once: an optional fill color becomes a
 * shape-appearance background, and two optional flags fill startEnabled and endEnabled. It also
 * installs a window-insets listener. When the height spec is not exact, onMeasure re-measures
 * every child against one fixed height. hasGravity checks gravity bits for both CoordinatorLayout
 * and FrameLayout params.
 */
package com.torlelio.nextui.component

import androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams as DockedLayoutParams
import com.google.android.material.shape.MaterialShapeDrawable as ShapeBackgroundDrawable
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quanoro.tvsearch.R
import unnamed.ActionMap
import unnamed.DockedInsetsListener
import unnamed.DockedToolbarStyleable
import unnamed.ThemeAttributes
import unnamed.ShapeAppearanceLoader
import unnamed.WindowInsetsDispatch

/**
 * Docked toolbar container on [R.attr.dockedToolbarStyle]. Reads the container color and
 * the start/end flags from its attributes, and stretches its children to its own height
 * when that height is not exact.
 */
class DockedToolbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.dockedToolbarStyle,
) : FrameLayout(
    ActionMap.wrap(context, attrs, defStyleAttr, R.style.Widget_Material3_DockedToolbar),
    attrs,
    defStyleAttr,
) {

    /**
     * Null means the attribute was absent. It is set only when the attribute has a value.
     */
    @JvmField
    var startEnabled: Boolean? = null

    @JvmField
    var endEnabled: Boolean? = null

    init {
        val ctx = getContext()
        // The default style Widget_Material3_DockedToolbar is passed again here, so attributes
        // resolve the same way as in the wrapped context.
        val a = ThemeAttributes.obtainStyledAttributes(
            ctx, attrs, DockedToolbarStyleable.ATTRS, defStyleAttr, R.style.Widget_Material3_DockedToolbar,
        )
        val array = a.typedArray as TypedArray

        // Without a value at index 0, FrameLayout keeps whatever background it already resolved.
        if (array.hasValue(0)) {
            val bgColor = array.getColor(0, 0)
            val am = ShapeAppearanceLoader.fromAttributes(
                ctx, attrs, defStyleAttr, R.style.Widget_Material3_DockedToolbar,
            ).build()
            val msd = ShapeBackgroundDrawable(am)
            // The shape from the attributes is filled with one flat color in every state.
            msd.setFillColor(ColorStateList.valueOf(bgColor))
            background = msd
        }

        // Index 2 feeds startEnabled and index 1 feeds endEnabled. The true fallback is never used
        // because hasValue was checked first.
        if (array.hasValue(2)) startEnabled = array.getBoolean(2, true)
        if (array.hasValue(1)) endEnabled = array.getBoolean(1, true)

        WindowInsetsDispatch.setListener(this, DockedInsetsListener.of(this))
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES)

        // The array is recycled only after every read.
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // An exact height spec keeps super's measurement unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            val count = childCount
            val measuredHeight = measuredHeight
            // For example, a measured height of 48, a minimum height of 56 and padding of 4 on top
            // and bottom give h = 64. measureChild then subtracts the padding, so a match_parent
            // child gets exactly 56.
            val h = Math.max(measuredHeight, suggestedMinimumHeight + paddingTop + paddingBottom)
            for (i in 0 until count) {
                measureChild(getChildAt(i), widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
            }
            // The width stays as super measured it, and only the height changes.
            setMeasuredDimension(measuredWidth, h)
        }
    }

    companion object {
        /**
         * Whether a child's layout params carry every bit of [gravity].
         */
        @JvmStatic
        fun hasGravity(params: ViewGroup.LayoutParams, gravity: Int): Boolean {
            // CoordinatorLayout params are not FrameLayout params, so both are tested with the
            // same all-bits check. For example, BOTTOM|CENTER_HORIZONTAL holds BOTTOM. Any other
            // params type gives false.
            val g = if (params is DockedLayoutParams) (params.gravity and gravity) == gravity
            else if (params is FrameLayout.LayoutParams) (params.gravity and gravity) == gravity
            else return false
            return g
        }
    }
}
