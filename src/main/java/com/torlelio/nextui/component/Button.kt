/*
 * A MaterialButton that can draw a liquid glass surface through a ButtonGlassDelegate built from
 * the standard glass defaults. Off television it suppresses press feedback: the constructor clears
 * the state list animator and makes the ripple transparent, and the setter overrides keep later
 * style or code calls from bringing them back. Attach, detach, size, drawable state, touch, icon
 * tint and text color changes are passed to the delegate, so its drawing follows the button.
 */
package com.torlelio.nextui.component

import android.animation.StateListAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import com.quanoro.tvsearch.R
import com.google.android.material.button.MaterialButton
import unnamed.ButtonGlassDelegate
import unnamed.LiquidGlassAttributes
import unnamed.LiquidGlassDefaults
import unnamed.LiquidGlassHost
import unnamed.LiquidModalSurface
import unnamed.UnionOverride

class Button
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.materialButtonStyle) :
    MaterialButton(context, attrs, defStyleAttr), LiquidGlassHost, LiquidModalSurface {

    // These assignments go through the overridden setters below, which apply the same television
    // rule.
    init {
        if (!isTelevision()) {
            stateListAnimator = null
            rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
        }
        LiquidGlassAttributes.apply(attrs, this)
    }

    private val glassDelegate: ButtonGlassDelegate? = LiquidGlassDefaults.STANDARD.let { defaults ->
        ButtonGlassDelegate(this, attrs, defaults.surfaceStyle, defaults.outlineStyle, defaults.contentStyle)
    }

    // A missing delegate counts as no liquid glass.
    override fun usesLiquidGlass(): Boolean = glassDelegate?.isLiquidGlass == true

    // Without a delegate the radius is half the height, for example 24 px for a button 48 px tall.
    override val glassUnionRadius: Float
        get() = glassDelegate?.unionRadius() ?: (height / 2f)

    override fun setGlassUnion(neighbour: UnionOverride?) {
        glassDelegate?.setUnion(neighbour)
    }

    override fun setLiquidGlassEnabled(enabled: Boolean) {
        glassDelegate?.setLiquidGlass(enabled)
    }

    // On television the given animator is kept; elsewhere any animator is replaced with none.
    override fun setStateListAnimator(stateListAnimator: StateListAnimator?) {
        if (isTelevision()) {
            super.setStateListAnimator(stateListAnimator)
        } else {
            super.setStateListAnimator(null)
        }
    }

    override fun setRippleColor(rippleColor: ColorStateList?) {
        if (isTelevision()) {
            super.setRippleColor(rippleColor)
        } else {
            super.setRippleColor(ColorStateList.valueOf(Color.TRANSPARENT))
        }
    }

    // Off television the resource id is ignored and a transparent ripple is set instead.
    override fun setRippleColorResource(rippleColorResourceId: Int) {
        if (isTelevision()) {
            super.setRippleColorResource(rippleColorResourceId)
        } else {
            super.setRippleColor(ColorStateList.valueOf(Color.TRANSPARENT))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        glassDelegate?.setAttached(true)
    }

    override fun onDetachedFromWindow() {
        glassDelegate?.setAttached(false)
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        glassDelegate?.updateBounds()
    }

    // The delegate draws the glass first; if it returns false, the button's own content is
    // skipped.
    override fun draw(canvas: Canvas) {
        val delegate = glassDelegate
        if (delegate != null && !delegate.drawGlass(canvas)) return
        super.draw(canvas)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        glassDelegate?.updateDrawableState()
    }

    // Accepting drawables the delegate owns lets them invalidate and animate on this view.
    override fun verifyDrawable(drawable: Drawable): Boolean {
        val delegate = glassDelegate
        return (delegate?.ownsDrawable(drawable) == true) || super.verifyDrawable(drawable)
    }

    // The delegate sees every touch before the normal click handling, whose result is returned.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        glassDelegate?.onTouch(event)
        return super.onTouchEvent(event)
    }

    override fun setIconTint(iconTint: ColorStateList?) {
        super.setIconTint(iconTint)
        glassDelegate?.setIconTint(iconTint)
    }

    // Both color setters give the delegate a ColorStateList; a single color is wrapped as one list
    // that covers every state.
    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        glassDelegate?.setTextColor(ColorStateList.valueOf(color))
    }

    override fun setTextColor(colors: ColorStateList) {
        super.setTextColor(colors)
        glassDelegate?.setTextColor(colors)
    }

    private companion object
}
