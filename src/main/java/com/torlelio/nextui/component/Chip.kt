/*
 * A chip that forwards drawing, drawable-state, attach/detach, size and every touch event to a
 * LiquidGlassDelegate, and that gates ripple and state-list-animator setters on isTelevision. The
 * delegate is assigned after the init block and after base construction, so each forwarding call
 * is null-safe and does nothing before then. On television, ripple colors, ripple resources and
 * animators pass to the base unchanged. Otherwise the ripple is forced transparent and the
 * animator null.
 */
package com.torlelio.nextui.component

import com.google.android.material.chip.Chip as MaterialChip
import android.animation.StateListAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import com.quanoro.tvsearch.R
import unnamed.AccessibilityRole
import unnamed.GlassMass
import unnamed.GlassShape
import unnamed.LiquidGlassAttributes
import unnamed.LiquidGlassDelegate
import unnamed.LiquidGlassHost

/**
 * Chip on [R.attr.chipStyle] with opt-in Liquid Glass. When [isTelevision] is false the
 * state-list animator and ripple are cleared.
 */
class Chip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.chipStyle,
) : MaterialChip(context, attrs, defStyleAttr), LiquidGlassHost {

    /**
     * This runs before the delegate initializer below, so the delegate is still null here.
     */
    init {
        if (!isTelevision()) {
            stateListAnimator = null
            rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
        }
        LiquidGlassAttributes.applyAttributes(attrs, this)
    }

    // Still null while the super constructor runs, hence the null-safe calls below.
    @JvmField
    val liquidGlassDelegate: LiquidGlassDelegate? = LiquidGlassDelegate(
        host = this,
        attrs = attrs,
        defaultMass = GlassMass.SMALL,
        defaultShape = GlassShape.CAPSULE,
        defaultInteractive = true,
        defaultAccessibilityRole = AccessibilityRole.CHIP_FILTER,
    )

    /**
     * Returns false while the delegate is null.
     */
    override fun isLiquidGlassEnabled(): Boolean = liquidGlassDelegate?.isLiquidGlassActive() == true

    override fun draw(canvas: Canvas) {
        // Only an explicit false from the delegate suppresses the chip's own drawing. A null
        // delegate lets super.draw run.
        if (liquidGlassDelegate?.drawBackground(canvas) == false) return
        super.draw(canvas)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Called after super so the delegate sees the new state.
        liquidGlassDelegate?.refreshState()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        liquidGlassDelegate?.setAttached(true)
    }

    override fun onDetachedFromWindow() {
        // The delegate detaches before super, and it attaches after super in onAttachedToWindow.
        liquidGlassDelegate?.setAttached(false)
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        liquidGlassDelegate?.updateSize()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Unlike CardView, every touch is forwarded whatever the clickable, focusable or
        // television state. Super's result is returned.
        liquidGlassDelegate?.onTouch(event)
        return super.onTouchEvent(event)
    }

    override fun setLiquidGlassEnabled(enabled: Boolean) {
        liquidGlassDelegate?.setLiquidGlass(enabled)
    }

    override fun setRippleColor(rippleColor: ColorStateList?) {
        super.setRippleColor(
            if (isTelevision()) rippleColor else ColorStateList.valueOf(Color.TRANSPARENT),
        )
    }

    override fun setRippleColorResource(rippleColorResourceId: Int) {
        if (isTelevision()) {
            // On television the base class resolves the resource itself.
            super.setRippleColorResource(rippleColorResourceId)
            return
        }
        super.setRippleColor(ColorStateList.valueOf(Color.TRANSPARENT))
    }

    override fun setStateListAnimator(stateListAnimator: StateListAnimator?) {
        if (isTelevision()) {
            super.setStateListAnimator(stateListAnimator)
            return
        }
        // Off television any animator is swapped for null.
        super.setStateListAnimator(null)
    }

    /**
     * Drawables owned by the delegate are accepted as this view's own, so their invalidations
     * redraw the chip.
     */
    override fun verifyDrawable(dr: Drawable): Boolean =
        liquidGlassDelegate?.verifyDrawable(dr) == true || super.verifyDrawable(dr)
}
