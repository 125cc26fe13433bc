/*
 * A card that forwards drawing, drawable-state, attach/detach, size and touch events to a
 * LiquidGlassDelegate, and that rewrites every ripple and state-list-animator setter depending on
 * isTelevision. The delegate field is initialized after the super constructor and after the init
 * block, so each forwarding call uses a null-safe call and does nothing until the delegate exists.
 * When isTelevision is true, ripples are reduced by createPressedRippleColor to a pressed-only
 * color. Otherwise ripples become transparent and the animator becomes null.
 */
package com.torlelio.nextui.component

import com.google.android.material.card.MaterialCardView as BaseCardView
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
import unnamed.GlassVariant
import unnamed.LiquidGlassAttributes
import unnamed.LiquidGlassDelegate
import unnamed.ResourceColors

/**
 * Card on [R.attr.materialCardViewStyle] that acts as a [CardSurface].
 *
 * When [isTelevision] is false the state-list animator and ripple are cleared; otherwise
 * the ripple only shows while pressed. Liquid Glass drawing, touch and state handling go
 * through [LiquidGlassDelegate].
 */
open class CardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialCardViewStyle,
) : BaseCardView(context, attrs, defStyleAttr),
    CardSurface {

    init {
        // Assigning rippleColor to itself sends the ripple already set by the style back through
        // the overridden setter, so it is reduced to its pressed-only form.
        if (isTelevision()) rippleColor = rippleColor else {
            stateListAnimator = null
            rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
        }
        // This init block runs before the liquidGlassDelegate initializer below, so any forwarding
        // override this call reaches still finds the delegate null.
        LiquidGlassAttributes.applyAttributes(attrs, this)
    }

    // Still null while the super constructor runs, hence the null-safe calls below.
    @JvmField
    val liquidGlassDelegate: LiquidGlassDelegate? = LiquidGlassDelegate(
        host = this,
        attrs = attrs,
        defaultMass = GlassMass.MEDIUM,
        defaultShape = GlassShape.CONTINUOUS_ROUNDED_RECT,
        defaultInteractive = true,
        defaultAccessibilityRole = AccessibilityRole.CARD_SURFACE,
    )

    /**
     * A null delegate compares as not true, so this returns false during construction.
     */
    final override fun isLiquidGlassEnabled(): Boolean = liquidGlassDelegate?.isLiquidGlassActive() == true

    final override fun draw(canvas: Canvas) {
        // Only an explicit false from the delegate skips normal card drawing. A null delegate
        // yields null, which is not false, so super.draw still runs.
        if (liquidGlassDelegate?.drawBackground(canvas) == false) return
        super.draw(canvas)
    }

    final override fun drawableStateChanged() {
        // Super runs first so the delegate reads the already updated drawable state.
        super.drawableStateChanged()
        liquidGlassDelegate?.refreshState()
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        liquidGlassDelegate?.setAttached(true)
    }

    final override fun onDetachedFromWindow() {
        // The delegate is detached before super tears down the view, which is the reverse of the
        // attach order.
        liquidGlassDelegate?.setAttached(false)
        super.onDetachedFromWindow()
    }

    final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        liquidGlassDelegate?.updateSize()
    }

    final override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches reach the delegate only off television and only for clickable or focusable
        // cards. Super always handles the event and its result is returned.
        if (!isTelevision() && (isClickable || isFocusable)) {
            liquidGlassDelegate?.onTouch(event)
        }
        return super.onTouchEvent(event)
    }

    override fun setLiquidGlassEnabled(enabled: Boolean) { liquidGlassDelegate?.setLiquidGlass(enabled) }

    override fun setLiquidGlassVariant(variant: GlassVariant) {
        liquidGlassDelegate?.variant = variant
    }

    /**
     * Every ripple set passes through here, including ones made during base construction. A null
     * ripple on television stays null.
     */
    override fun setRippleColor(rippleColor: ColorStateList?) {
        super.setRippleColor(
            if (isTelevision()) createPressedRippleColor(rippleColor)
            else ColorStateList.valueOf(Color.TRANSPARENT),
        )
    }

    override fun setRippleColorResource(rippleColorResourceId: Int) {
        if (isTelevision()) {
            // The resource is resolved through ResourceColors and then filtered the same way as
            // setRippleColor.
            super.setRippleColor(
                createPressedRippleColor(
                    ResourceColors.getColorStateList(context, rippleColorResourceId),
                ),
            )
            return
        }
        super.setRippleColor(ColorStateList.valueOf(Color.TRANSPARENT))
    }

    override fun setStateListAnimator(stateListAnimator: StateListAnimator?) {
        if (isTelevision()) {
            super.setStateListAnimator(stateListAnimator)
            return
        }
        // Off television any requested animator is replaced by null, so style or code cannot bring
        // one back.
        super.setStateListAnimator(null)
    }

    /**
     * Drawables owned by the delegate count as this view's own, so their invalidations redraw the
     * card.
     */
    final override fun verifyDrawable(dr: Drawable): Boolean =
        liquidGlassDelegate?.verifyDrawable(dr) == true || super.verifyDrawable(dr)

    companion object {
        /** Keeps only the pressed color of [content]; every other state is transparent. */
        @JvmStatic
        fun createPressedRippleColor(content: ColorStateList?): ColorStateList? {
            val base = content ?: return null
            // The pressed spec comes first because the empty spec matches every state. For
            // example, pressed red with default blue gives red when pressed and transparent
            // otherwise. If there is no pressed entry, the default color is used for pressed.
            return ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(),
                ),
                intArrayOf(base.getColorForState(intArrayOf(android.R.attr.state_pressed), base.defaultColor), Color.TRANSPARENT),
            )
        }
    }
}
