/*
 * Material tab layout with a liquid glass helper that sees every touch, gates and clips drawing,
 * and follows attach, detach and size changes. When mobile distribution is switched on, layout is
 * redone so the tab strip fills the view and two to five tabs share its width equally. The
 * helper's drawable is accepted in verifyDrawable so its invalidations redraw the view.
 */
package com.torlelio.nextui.component

import com.google.android.material.tabs.TabLayout as BaseTabLayout
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import kotlin.math.max
import kotlin.math.min
import unnamed.LiquidGlassHost
import unnamed.TabLiquidGlassDelegate
import com.quanoro.tvsearch.R

class TabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.tabStyle,
) : BaseTabLayout(context, attrs, defStyleAttr),
    LiquidGlassHost {

    private val liquidGlassHelper = TabLiquidGlassDelegate(this, attrs)

    /**
     * Off by default and changed only through setLiquidMobileTabDistributionEnabled, which
     * requests a new layout.
     */
    private var liquidMobileTabDistributionEnabled = false

    override fun isLiquidGlassEnabled(): Boolean = isLiquidGlassEnabled(liquidGlassHelper)

    override fun setLiquidGlassEnabled(enabled: Boolean) = setLiquidGlassEnabled(liquidGlassHelper, enabled)

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Called before the base dispatch, so the helper sees events even when a child tab
        // consumes them.
        liquidGlassHelper?.handleTouch(event)
        return super.dispatchTouchEvent(event)
    }

    override fun draw(canvas: Canvas) {
        val helper = liquidGlassHelper
        // When beginDraw returns false nothing is drawn for this frame, neither glass nor tabs.
        if (helper != null && !helper.beginDraw(canvas)) return
        val clipPath = helper?.clipPath
        if (clipPath != null) {
            // Save and restore keep the clip-out from leaking into later drawing; the base content
            // is painted everywhere except inside the helper's clip path.
            val checkpoint = canvas.save()
            canvas.clipOutPath(clipPath)
            super.draw(canvas)
            canvas.restoreToCount(checkpoint)
        } else {
            super.draw(canvas)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        liquidGlassHelper?.setAttachedToWindow(true)
    }

    override fun onDetachedFromWindow() {
        liquidGlassHelper?.setAttachedToWindow(false)
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!liquidMobileTabDistributionEnabled) return
        val strip = getChildAt(0) as? ViewGroup ?: return
        // Any other tab count, or a view that has no size yet, keeps the base layout.
        if (strip.childCount !in 2..5 || width <= 0 || height <= 0) return
        strip.layout(0, 0, width, height)
        val isRtl = layoutDirection == LAYOUT_DIRECTION_RTL
        var start = if (isRtl) strip.width else 0
        // Each tab gets the strip width divided by the tab count, and the last one takes the
        // remainder. Width 1000 with three tabs gives 0-333, 333-666 and 666-1000; in RTL,
        // starting at 1000, it gives 667-1000, 334-667 and 0-334, with min and max ordering each
        // pair.
        for (i in 0 until strip.childCount) {
            val end = when {
                !isRtl && i == strip.childCount - 1 -> strip.width
                isRtl && i == strip.childCount - 1 -> 0
                isRtl -> start - strip.width / strip.childCount
                else -> start + strip.width / strip.childCount
            }
            strip.getChildAt(i).layout(min(start, end), 0, max(start, end), strip.height)
            start = end
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        liquidGlassHelper?.updateSize()
    }

    internal fun setLiquidMobileTabDistributionEnabled(enabled: Boolean) {
        // Skipping the unchanged case avoids a needless layout pass.
        if (liquidMobileTabDistributionEnabled == enabled) return
        liquidMobileTabDistributionEnabled = enabled
        requestLayout()
    }

    override fun verifyDrawable(who: Drawable): Boolean = who === liquidGlassHelper?.glassDrawable || super.verifyDrawable(who)
}
