/*
 * Extends the Material extended floating action button with a liquid glass effect by passing
 * drawing, drawable state, size, attach, touch and colour calls to glassDelegate, which can take
 * over drawing. While isTelevision() is false, ripples and state-list animators are suppressed at
 * construction and again in every later setter, so styles and callers cannot bring them back.
 * LiquidGlassAttributes.applyAttributes gets the XML attributes during init. Calls made by the
 * superclass constructor reach the overrides before glassDelegate exists.
 */
package com.torlelio.nextui.component

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton as ExtendedFabBase
import android.animation.StateListAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import com.quanoro.tvsearch.R
import unnamed.LiquidGlassAttributes
import unnamed.LiquidGlassDefaults
import unnamed.LiquidGlassEffect
import unnamed.LiquidGlassHost
import unnamed.LiquidModalSurface
import unnamed.UnionOverride

class ExtendedFloatingActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.extendedFloatingActionButtonStyle,
) : ExtendedFabBase(context, attrs, defStyleAttr), LiquidGlassHost, LiquidModalSurface {
    init {
        if (!isTelevision()) {
            stateListAnimator = null
            rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
        }
        // This runs before glassDelegate below is initialized, because Kotlin runs init blocks and
        // property initializers in declaration order, so anything it triggers on this view meets a
        // null delegate.
        LiquidGlassAttributes.applyAttributes(attrs, this)
    }

    // Still null while the superclass constructor runs, hence the safe calls below.
    private val glassDelegate =
        LiquidGlassDefaults.EXTENDED_FAB.let { defaults ->
            LiquidGlassEffect(this, attrs, defaults.mass, defaults.shape, defaults.variant)
        }

    override val isLiquidGlassActive: Boolean
        get() = hasLiquidGlass(glassDelegate)

    override val glassUnionRadius: Float
        get() = glassDelegate?.unionRadius() ?: (height / 2f)

    override fun draw(canvas: Canvas) {
        // A false result from drawGlass skips the normal button drawing. A null delegate gives
        // null, which is not false, so the superclass still draws.
        if (glassDelegate?.drawGlass(canvas) == false) return
        super.draw(canvas)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        glassDelegate?.onDrawableStateChanged()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        glassDelegate?.setAttached(true)
    }

    override fun onDetachedFromWindow() {
        // The delegate is detached before the superclass tears down window state, the reverse of
        // attach, where it is told last.
        glassDelegate?.setAttached(false)
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        glassDelegate?.onViewSizeChanged()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        glassDelegate?.handleTouchEvent(event)
        return super.onTouchEvent(event)
    }

    override fun setGlassUnion(neighbour: UnionOverride?) {
        glassDelegate?.setUnion(neighbour)
    }

    override fun setIconTint(colorStateList: ColorStateList?) {
        super.setIconTint(colorStateList)
        glassDelegate?.setIconTint(colorStateList)
    }

    override fun setLiquidGlassEnabled(enabled: Boolean) {
        applyLiquidGlassEnabled(glassDelegate, enabled)
    }

    override fun setRippleColor(rippleColor: ColorStateList?) {
        if (isTelevision()) {
            super.setRippleColor(rippleColor)
            return
        }
        // Any requested ripple is replaced with a transparent one while isTelevision() is false.
        super.setRippleColor(ColorStateList.valueOf(Color.TRANSPARENT))
    }

    override fun setRippleColorResource(rippleColorResourceId: Int) {
        if (isTelevision()) {
            super.setRippleColorResource(rippleColorResourceId)
            return
        }
        // The resource id is ignored and the resource overload falls back to the transparent
        // colour as well.
        super.setRippleColor(ColorStateList.valueOf(Color.TRANSPARENT))
    }

    override fun setStateListAnimator(stateListAnimator: StateListAnimator?) {
        if (isTelevision()) {
            super.setStateListAnimator(stateListAnimator)
            return
        }
        super.setStateListAnimator(null)
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        // The delegate takes a ColorStateList, so the int colour is wrapped as a single-colour
        // list.
        glassDelegate?.setTextColor(ColorStateList.valueOf(color))
    }

    override fun setTextColor(colors: ColorStateList) {
        super.setTextColor(colors)
        glassDelegate?.setTextColor(colors)
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        // Drawables owned by the delegate count as this view's own, so their invalidations redraw
        // the button.
        return (glassDelegate?.verifyDrawable(who) == true) || super.verifyDrawable(who)
    }
}
