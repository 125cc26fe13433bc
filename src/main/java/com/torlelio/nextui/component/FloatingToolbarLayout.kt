/*
 * Builds a floating toolbar on FloatingToolbarBase from a Material theme-overlaid context, with an
 * optional solid shape background, per-side system window inset margin flags and a large capsule
 * liquid glass delegate. The constructor reads the styleable attributes from the themed context
 * and installs a listener that records the right system-bar inset on each insets dispatch. It
 * recycles the attributes at the end. Drawing, attach, size and drawable verification calls go to
 * glassDelegate, which can take over drawing, and glass counts as active only when its render mode
 * is LIQUID_GLASS.
 */
package com.torlelio.nextui.component

import com.google.android.material.shape.MaterialShapeDrawable as ShapeBackgroundDrawable
import com.google.android.material.shape.ShapeAppearanceModel as ShapeAppearance
import com.google.android.material.theme.overlay.MaterialThemeOverlay as ThemeOverlays
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.view.WindowInsetsCompat
import com.quanoro.tvsearch.R
import unnamed.FloatingToolbarBase
import unnamed.GlassMass
import unnamed.GlassRenderMode
import unnamed.GlassShape
import unnamed.GlassUnionSource
import unnamed.LiquidGlassDelegate
import unnamed.LiquidGlassHost
import unnamed.LiquidGlassSetting
import unnamed.ThemeAttributes
import unnamed.WidgetStyleables
import unnamed.WindowInsetsDispatch

class FloatingToolbarLayout
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.floatingToolbarStyle,
    ) : FloatingToolbarBase(
            ThemeOverlays.wrap(
                context,
                attrs,
                defStyleAttr,
                R.style.Widget_Material3_FloatingToolbar,
            ),
            attrs,
            defStyleAttr,
        ),
        LiquidGlassHost,
        GlassUnionSource {
        init {
            // getContext() returns the themed context passed to the superclass, not the
            // constructor argument, so attributes resolve against the overlay.
            val themedContext = getContext()
            val ta =
                ThemeAttributes.obtainStyledAttributes(
                    themedContext,
                    attrs,
                    WidgetStyleables.floatingToolbar,
                    defStyleAttr,
                    R.style.Widget_Material3_FloatingToolbar,
                )
            val typedArray = ta.typedArray as TypedArray
            // A background is built only when index 0 holds a colour; its shape comes from the
            // same attrs and style, filled with that single colour.
            if (typedArray.hasValue(0)) {
                val color = typedArray.getColor(0, 0)
                val shapeAppearanceModel =
                    ShapeAppearance.builder(
                        themedContext,
                        attrs,
                        defStyleAttr,
                        R.style.Widget_Material3_FloatingToolbar,
                    ).build()
                background =
                    ShapeBackgroundDrawable(shapeAppearanceModel)
                        .apply { setFillColor(ColorStateList.valueOf(color)) }
            }
            // Inset margin flags for left, right and bottom default to true and top to false, read
            // from indices 2, 3, 1 and 4.
            this.marginLeftSystemWindowInsets = typedArray.getBoolean(2, true)
            this.marginTopSystemWindowInsets = typedArray.getBoolean(4, false)
            this.marginRightSystemWindowInsets = typedArray.getBoolean(3, true)
            this.marginBottomSystemWindowInsets = typedArray.getBoolean(1, true)
            // Only the right system-bar inset is stored, and the insets are handed back unchanged.
            WindowInsetsDispatch.setListener(
                this,
            ) { _, windowInsets ->
                this.rightSystemWindowInset =
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).right
                windowInsets
            }

            // Recycled last, after every value has been read from typedArray.
            ta.recycle()
        }

        // Still null while the superclass constructor runs, hence the safe calls below.
        private val glassDelegate =
            LiquidGlassDelegate(
                this,
                attrs,
                GlassMass.LARGE,
                GlassShape.CAPSULE,
                false,
            )

        override val isLiquidGlassActive: Boolean
            get() = glassDelegate?.state?.renderMode == GlassRenderMode.LIQUID_GLASS

        override fun draw(canvas: Canvas) {
            // A false drawGlass result skips the toolbar's own drawing, while null still lets it
            // draw.
            if (glassDelegate?.drawGlass(canvas) == false) return
            super.draw(canvas)
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            glassDelegate?.setAttached(true)
        }

        override fun onDetachedFromWindow() {
            glassDelegate?.setAttached(false)
            super.onDetachedFromWindow()
        }

        override fun onSizeChanged(
            w: Int,
            h: Int,
            oldw: Int,
            oldh: Int,
        ) {
            super.onSizeChanged(w, h, oldw, oldh)
            glassDelegate?.onViewSizeChanged()
        }

        override fun setLiquidGlassEnabled(enabled: Boolean) {
            // The boolean is mapped onto the two explicit settings; nothing happens while the
            // delegate or its state is null.
            glassDelegate?.state?.setLiquidGlass(if (enabled) LiquidGlassSetting.ENABLED else LiquidGlassSetting.DISABLED)
        }

        // Delegate drawables count as this view's own, so their invalidations redraw the toolbar.
        override fun verifyDrawable(who: Drawable): Boolean = glassDelegate?.verifyDrawable(who) == true || super.verifyDrawable(who)
    }
