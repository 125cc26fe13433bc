/*
 * Material search bar that hands touch, drawing, drawable state, size and window attach events to
 * a SearchBarGlassHelper, which can also suppress the default drawing. Outside TV mode the state
 * list animator is removed at construction and kept removed afterwards. An optional accent tints
 * the navigation icon.
 */
package com.torlelio.nextui.component

import android.animation.StateListAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.material.search.SearchBar as MaterialSearchBar
import com.quanoro.tvsearch.R
import unnamed.LiquidGlassHost
import unnamed.SearchBarGlassHelper

@Suppress("unused")
class SearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialSearchBarStyle,
) : MaterialSearchBar(context, attrs, defStyleAttr), LiquidGlassHost {

    /** Tint applied to the navigation icon; null leaves the icon untouched. */
    var navigationIconAccent: Int? = null
        set(value) {
            // Equal values return without tinting or invalidating; setting null stores it but
            // leaves any tint already on the icon.
            if (field == value) return
            field = value
            if (value != null) {
                // mutate keeps the tint from changing drawable state shared with other users of
                // the same icon resource.
                navigationIcon?.mutate()?.setTint(value)
            }
            invalidate()
        }

    val liquidGlassHelper: SearchBarGlassHelper

    init {
        // Outside TV mode the search bar keeps no state list animator.
        if (!isTelevision(this)) {
            stateListAnimator = null
        }

        this.liquidGlassHelper = SearchBarGlassHelper(this, attrs)
    }

    override fun isLiquidGlassEnabled(): Boolean = liquidGlassEnabled(liquidGlassHelper)

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (!isTelevision(this)) {
            // Outside TV mode the helper sees the event here, before any child receives it.
            liquidGlassHelper?.handleTouch(event)
        }
        return super.dispatchTouchEvent(event)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        liquidGlassHelper?.onDrawableStateChanged()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        liquidGlassHelper?.setAttached(true)
    }

    override fun onDetachedFromWindow() {
        liquidGlassHelper?.setAttached(false)
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        liquidGlassHelper?.onSizeChanged()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        liquidGlassHelper?.handleTouch(event)
        super.onTouchEvent(event)
        // Every event is reported as consumed, whatever the superclass returns.
        return true
    }

    override fun draw(canvas: Canvas) {
        // The glass helper may take over drawing; skip the default path when it does.
        liquidGlassHelper?.let { if (!it.drawGlass(canvas)) return }
        // Reached only with a null helper or when drawGlass returns true; a false result returns
        // before anything from the superclass is drawn.
        super.draw(canvas)
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        // Drawables known to the helper count as owned by this view, so their invalidations redraw
        // it.
        return liquidGlassHelper?.verifyDrawable(who) == true || super.verifyDrawable(who)
    }

    override fun setLiquidGlassEnabled(enabled: Boolean) {
        updateLiquidGlassEnabled(liquidGlassHelper, enabled)
    }

    override fun setStateListAnimator(stateListAnimator: StateListAnimator?) {
        // On TV any animator, including null, passes through; elsewhere every request becomes
        // null, so the removal done in init stays in effect.
        if (isTelevision(this)) {
            super.setStateListAnimator(stateListAnimator)
            return
        }
        super.setStateListAnimator(null)
    }
}
