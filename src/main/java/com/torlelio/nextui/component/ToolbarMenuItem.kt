/*
 * A Material button that, unless isTelevision holds, keeps its ripple transparent and its
 * state-list animator null. It enforces this both in init and through overridden setters, so later
 * calls from code or styles cannot bring them back. It owns a LiquidGlassEffect created in init
 * and forwards drawing, drawable state, attach and detach, size changes, touches, icon tint and
 * text color to it. Each forwarding override uses a safe call, because any override reached while
 * the MaterialButton constructor runs still sees liquidGlass as null.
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
import unnamed.LiquidGlassAttributes
import unnamed.LiquidGlassDefaults
import unnamed.LiquidGlassEffect
import unnamed.LiquidGlassHost

/**
 * Single command surface used inside [ToolbarMenuGroup].
 *
 * Unless [isTelevision] holds, the ripple color and state-list animator are forced off. A
 * [LiquidGlassEffect] takes part in drawing, touch handling and tinting.
 *
 * @constructor Inflates XML or dynamic command views.
 */
public class ToolbarMenuItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.toolbarMenuItemStyle
) : MaterialButton(context, attrs, defStyleAttr), LiquidGlassHost {

    @JvmField
    public val liquidGlass: LiquidGlassEffect?

    override val isLiquidGlassReady: Boolean
        get() = liquidGlass.isLiquidGlassEnabled()

    init {
        if (!isTelevision) {
            stateListAnimator = null
            rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
        }
        LiquidGlassAttributes.apply(attrs, this)
        val defaults = LiquidGlassDefaults.DEFAULT
        // The effect gets this view, the inflation attributes and the tint, border and depth from
        // LiquidGlassDefaults.DEFAULT.
        liquidGlass = LiquidGlassEffect(this, attrs, defaults.glassTint, defaults.glassBorder, defaults.glassDepth)
    }

    override fun draw(canvas: Canvas) {
        // Normal drawing runs when liquidGlass is null or drawGlass returns true; a false result
        // skips super.draw entirely.
        if (liquidGlass?.drawGlass(canvas) != false) super.draw(canvas)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        liquidGlass?.refreshState()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        liquidGlass?.setAttached(true)
    }

    override fun onDetachedFromWindow() {
        // The effect is marked detached before super runs, mirroring attach, which is reported
        // after super.
        liquidGlass?.setAttached(false)
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        liquidGlass?.onBoundsChanged()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The effect sees every event, but only super decides whether the event is consumed.
        liquidGlass?.onTouch(event)
        return super.onTouchEvent(event)
    }

    override fun setIconTint(iconTint: ColorStateList?) {
        super.setIconTint(iconTint)
        liquidGlass?.setTint(iconTint)
    }

    public override fun setLiquidGlassEnabled(enabled: Boolean) {
        liquidGlass.setLiquidGlass(enabled)
    }

    override fun setRippleColor(rippleColor: ColorStateList?) {
        // Off television any requested ripple is replaced with transparent, so the setting made in
        // init cannot be undone.
        if (isTelevision) super.setRippleColor(rippleColor)
        else super.setRippleColor(ColorStateList.valueOf(Color.TRANSPARENT))
    }

    override fun setRippleColorResource(rippleColorResourceId: Int) {
        if (isTelevision) super.setRippleColorResource(rippleColorResourceId)
        else super.setRippleColor(ColorStateList.valueOf(Color.TRANSPARENT))
    }

    override fun setStateListAnimator(stateListAnimator: StateListAnimator?) {
        if (isTelevision) super.setStateListAnimator(stateListAnimator)
        else super.setStateListAnimator(null)
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        // A single color is wrapped in a one-entry list so the effect always receives a
        // ColorStateList.
        liquidGlass?.setTextTint(ColorStateList.valueOf(color))
    }

    override fun setTextColor(colors: ColorStateList) {
        super.setTextColor(colors)
        liquidGlass?.setTextTint(colors)
    }

    /**
     * Returning true for the effect's drawables lets their invalidations redraw this button.
     */
    override fun verifyDrawable(who: Drawable): Boolean =
        liquidGlass?.verifiesDrawable(who) == true || super.verifyDrawable(who)
}
