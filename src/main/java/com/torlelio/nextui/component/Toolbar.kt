/*
 * Material toolbar with a liquid glass background that gates drawing, follows attach, detach and
 * size changes, and owns drawables that verifyDrawable accepts. Off television, it also restyles
 * its buttons: menu item icons are sized to a fixed square, press animations and ripples are
 * removed, and each button gets the icon-button accessibility role. This restyling runs on attach,
 * on every layout and for each added child, and is posted after the navigation icon changes or a
 * menu is inflated.
 */
package com.torlelio.nextui.component

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.ActionMenuView
import com.quanoro.tvsearch.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import unnamed.AccessibilityRole
import unnamed.GlassMass
import unnamed.GlassShape
import unnamed.LiquidGlassDelegate
import unnamed.LiquidGlassHost
import unnamed.ViewAccessibility

/**
 * Toolbar — `MaterialToolbar` subclass with a Liquid Glass background.
 */
class Toolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.toolbarStyle,
) : MaterialToolbar(context, attrs, defStyleAttr),
    LiquidGlassHost {

    /**
     * Runs before the background delegate below is created, since initializers run in declaration
     * order.
     */
    init {
        if (!isTelevision(this)) {
            stateListAnimator = null
        }
    }

    /**
     * Null while the base constructor runs, so draw and the lifecycle overrides check for it.
     */
    private val liquidGlassBackground = LiquidGlassDelegate(
        this,
        attrs,
        GlassMass.LARGE,
        GlassShape.CONTINUOUS_ROUNDED_RECT,
        false,
        null,
    )

    override fun isLiquidGlassEnabled(): Boolean = isLiquidGlassEnabled(liquidGlassBackground)

    override fun setLiquidGlassEnabled(enabled: Boolean) = setLiquidGlassEnabled(liquidGlassBackground, enabled)

    override fun draw(canvas: Canvas) {
        // Draws normally when there is no delegate yet or when beginDraw allows this frame.
        if (liquidGlassBackground == null || liquidGlassBackground.beginDraw(canvas)) {
            super.draw(canvas)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        liquidGlassBackground?.setAttachedToWindow(true)
        sizeToolbarIcons()
    }

    override fun onDetachedFromWindow() {
        liquidGlassBackground?.setAttachedToWindow(false)
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        sizeToolbarIcons()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        liquidGlassBackground?.updateSize()
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        sizeToolbarIcons()
    }

    override fun setNavigationIcon(icon: Drawable?) {
        super.setNavigationIcon(icon)
        // Posted so the sizing runs after the base has finished updating its navigation button.
        post { sizeToolbarIcons() }
    }

    override fun inflateMenu(resId: Int) {
        super.inflateMenu(resId)
        post {
            sizeToolbarIcons()
            // The glass size is updated in the same posted step as the icon sizing.
            liquidGlassBackground?.updateSize()
        }
    }

    override fun verifyDrawable(who: Drawable): Boolean =
        liquidGlassBackground?.ownsDrawable(who) == true || super.verifyDrawable(who)


    private fun sizeToolbarIcons() {
        // On television the default look is kept, so nothing here touches those buttons.
        if (isTelevision(this)) return
        // collectToolbarButtons fills the list with this toolbar's views to restyle.
        val views = buildList<View> { collectToolbarButtons(this@Toolbar, this, this@Toolbar) }
        for (v in views) {
            // Only text views whose parent is an ActionMenuView, the menu item views, get their
            // icons resized.
            if (v is android.widget.TextView && v.parent is ActionMenuView) {
                val iconSizePx = v.resources.getDimensionPixelSize(R.dimen.nextui_toolbar_action_icon_size)
                val compoundDrawables = v.compoundDrawables
                val drawables = arrayOf(
                    compoundDrawables[0],
                    compoundDrawables[1],
                    compoundDrawables[2],
                    compoundDrawables[3]
                )
                // Compound drawables are set again only when some bounds changed, because setting
                // them requests layout and this method runs from onLayout.
                var changed = false
                for (d in drawables.filterNotNull()) {
                    val bounds = d.bounds
                    val matches = bounds.left == 0 && bounds.top == 0 &&
                        bounds.right == iconSizePx && bounds.bottom == iconSizePx
                    if (!matches) {
                        // Each drawable gets bounds 0, 0, size, size from
                        // nextui_toolbar_action_icon_size, whatever its own intrinsic size.
                        d.setBounds(0, 0, iconSizePx, iconSizePx)
                        changed = true
                    }
                }
                if (changed) {
                    v.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
                }
            }
            // These steps apply to every collected view, not only to menu items.
            v.stateListAnimator = null
            if (v is MaterialButton) {
                v.rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
            }
            ViewAccessibility.setRole(v, AccessibilityRole.BUTTON_ICON)
        }
    }

    private companion object {
        private const val NONE_FLAG = 0
    }
}
