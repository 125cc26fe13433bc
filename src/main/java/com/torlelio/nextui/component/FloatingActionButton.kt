/*
 * Extends the Material floating action button with an image-based liquid glass effect by passing
 * drawing, drawable state, size, attach and touch calls to glassDelegate, which can replace the
 * normal drawing. While isTelevision() is false, both ripple-colour overloads force a transparent
 * ripple and state-list animators are forced to null. Image tint changes reach the delegate only
 * while its glass is enabled and its tint has not been overridden, and each such change is
 * followed by a liquid-glass refresh.
 */
package com.torlelio.nextui.component

import com.google.android.material.floatingactionbutton.FloatingActionButton as FabBase
import android.animation.StateListAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import com.quanoro.tvsearch.R
import unnamed.GlassRenderMode
import unnamed.ImageLiquidGlassEffect
import unnamed.LiquidGlassHost

class FloatingActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.floatingActionButtonStyle,
) : FabBase(context, attrs, defStyleAttr), LiquidGlassHost {
    /**
     * Kotlin property assignment calls the overridden setters below, which apply the same values
     * whenever isTelevision() is false.
     */
    init {
        if (!isTelevision()) {
            stateListAnimator = null
            rippleColor = Color.TRANSPARENT
        }
    }

    // Still null while the superclass constructor runs, hence the safe calls below.
    private val glassDelegate = ImageLiquidGlassEffect(this, attrs)

    override val isLiquidGlassActive: Boolean
        get() = hasLiquidGlass(glassDelegate)

    override fun draw(canvas: Canvas) {
        // A false drawGlass result skips the normal drawing, while a null delegate still lets the
        // superclass draw.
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
        // The delegate is detached before the superclass, the reverse of the attach order.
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

    override fun setImageTintList(tint: ColorStateList?) {
        super.setImageTintList(tint)
        val delegate = glassDelegate
        // A tint set while glass is off, or after the delegate's tint was overridden, is applied
        // to the button alone.
        if (delegate != null && delegate.glassEnabled && !delegate.tintOverridden) {
            delegate.imageTint = tint
            delegate.refresh(GlassRenderMode.LIQUID_GLASS)
        }
    }

    override fun setLiquidGlassEnabled(enabled: Boolean) {
        applyLiquidGlassEnabled(glassDelegate, enabled)
    }

    override fun setRippleColor(rippleColor: Int) {
        if (isTelevision()) {
            super.setRippleColor(rippleColor)
            return
        }
        super.setRippleColor(Color.TRANSPARENT)
    }

    override fun setRippleColor(rippleColor: ColorStateList?) {
        if (isTelevision()) {
            super.setRippleColor(rippleColor)
            return
        }
        super.setRippleColor(ColorStateList.valueOf(Color.TRANSPARENT))
    }

    override fun setStateListAnimator(stateListAnimator: StateListAnimator?) {
        if (isTelevision()) {
            super.setStateListAnimator(stateListAnimator)
            return
        }
        super.setStateListAnimator(null)
    }

    override fun setSupportImageTintList(tint: ColorStateList?) {
        // The support tint path feeds the delegate the same way setImageTintList does.
        super.setSupportImageTintList(tint)
        val delegate = glassDelegate
        if (delegate != null && delegate.glassEnabled && !delegate.tintOverridden) {
            delegate.imageTint = tint
            delegate.refresh(GlassRenderMode.LIQUID_GLASS)
        }
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        // Delegate drawables count as this view's own, so their invalidations redraw the button.
        return (glassDelegate?.verifyDrawable(who) == true) || super.verifyDrawable(who)
    }
}
