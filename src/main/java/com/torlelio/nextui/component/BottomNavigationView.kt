/*
 * A Material bottom navigation bar that can draw a liquid glass surface through a
 * NavigationGlassDelegate and can shrink into one round button. Setting minimizeProgress from 0 to
 * 1 slides the view toward a window edge, fades the bar out and draws the selected icon moving to
 * the button's center. The draw, touch and click methods all read that same value. Above 0.5 the
 * view stops acting as a bar: it intercepts every touch, accepts only presses on the button and
 * turns a click into onExpandRequested. Attach, detach and size changes are forwarded to the
 * delegate, and so are touches while progress is at most 0.5.
 */
package com.torlelio.nextui.component

import com.google.android.material.bottomnavigation.BottomNavigationView as jm0
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import com.google.android.material.internal.ThemeEnforcement
import com.google.android.material.internal.ViewUtils
import com.quanoro.tvsearch.R
import unnamed.BottomBarPresentation
import unnamed.BottomNavigationInsetsListener
import unnamed.GlassUnionSource
import unnamed.GlassVariant
import unnamed.LiquidGlassHost
import unnamed.LiquidModalSurface
import unnamed.NavigationGlassDelegate
import unnamed.UnionOverride

class BottomNavigationView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.bottomNavigationStyle,
) : jm0(context, attrs, defStyleAttr, R.style.Widget_Design_BottomNavigationView),
    LiquidGlassHost,
    GlassUnionSource,
    LiquidModalSurface {

    // Reads two styleable values: index 2, defaulting to true, switches item horizontal
    // translation, and index 0 becomes the minimum height only when it is set.
    init {
        val attributes = ThemeEnforcement.obtainTintedStyledAttributes(
            this.context, attrs, R.styleable.BottomNavigationView, defStyleAttr, R.style.Widget_Design_BottomNavigationView
        )
        val array = attributes.wrappedTypeArray
        setItemHorizontalTranslationEnabled(array.getBoolean(2, true))
        if (array.hasValue(0)) {
            minimumHeight = array.getDimensionPixelSize(0, 0)
        }
        attributes.recycle()
        ViewUtils.doOnApplyWindowInsets(this, BottomNavigationInsetsListener())
    }

    private val glassDelegate: NavigationGlassDelegate? = NavigationGlassDelegate(this, attrs)

    // Scratch objects reused on every draw and every progress change, so neither path allocates.
    private val iconBounds = Rect()
    private val locationInWindow = IntArray(2)

    private var expanded = false

    // True only when glass is active, the view is shown, it is wider than tall and the menu holds
    // at least two items; for example, a 400 by 80 bar with one item cannot minimize.
    val canMinimize: Boolean
        get() {
            if (!glassDelegate.isLiquidGlass || !isShown || width <= height || menu.size() <= 1) {
                return false
            }
            return true
        }

    var onExpandRequested: (() -> Unit)? = null

    // Values are clamped to 0..1, and an unchanged value is ignored. The view is shifted by the
    // gap between the button's untranslated window position and a target 16 dp inside the inset
    // window edge, scaled by progress.
    var minimizeProgress: Float = 0f
        set(value) {
            val clamped = value.coerceIn(0f, 1f)
            if (field == clamped) return
            field = clamped
            // A view with no width yet has no button geometry, so it stays in place.
            val pillTranslation = if (width > 0) {
                getLocationInWindow(locationInWindow)
                val pillLeftInWindow = locationInWindow[0] - translationX + buttonLeft
                val railPadding = resources.displayMetrics.density * 16f
                val insets = ViewCompat.getRootWindowInsets(this)?.getInsets(519)
                // In RTL the target keeps the button's right edge 16 dp inside the right inset, so
                // the button size is subtracted as well; missing root insets count as zero.
                val targetLeftInWindow = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    rootView.width - (insets?.right ?: 0) - railPadding - buttonSize
                } else {
                    (insets?.left ?: 0) + railPadding
                }
                // Example: density 2, no insets, LTR, view at window x 280 with 20 px start
                // padding: the pill is at 300, the target is 32, the full shift is -268, so
                // progress 0.5 gives translationX -134.
                targetLeftInWindow - pillLeftInWindow
            } else {
                0f
            }
            translationX = pillTranslation * clamped
            // Refresh the outline and redraw for the new progress.
            invalidateOutline()
            invalidate()
        }

    // The button is a square as tall as the content area, placed at the start padding edge: the
    // left padding in LTR, against the right padding in RTL.
    private val buttonSize: Int
        get() = height - paddingTop - paddingBottom

    private val buttonLeft: Int
        get() = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) width - paddingRight - buttonSize else paddingLeft

    override fun usesLiquidGlass(): Boolean = glassDelegate.isLiquidGlass

    // Without a delegate the radius is half the height, the radius of a fully rounded bar.
    override val glassUnionRadius: Float
        get() = glassDelegate?.unionRadius() ?: (height / 2f)

    override fun setGlassUnion(neighbour: UnionOverride?) {
        glassDelegate?.setUnion(neighbour)
    }

    override fun setLiquidGlassEnabled(enabled: Boolean) {
        glassDelegate.setLiquidGlass(enabled)
    }

    fun setLiquidGlassVariant(variant: GlassVariant) {
        glassDelegate?.setVariant(variant)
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

    // When the delegate's drawGlass returns false, nothing else is drawn. At zero progress the bar
    // is drawn whole, with the delegate's clip path, if any, cut out of it.
    override fun draw(canvas: Canvas) {
        val delegate = glassDelegate
        if (delegate != null && !delegate.drawGlass(canvas)) return

        val progress = minimizeProgress
        if (progress <= 0f) {
            val clipPath = delegate?.clipPath()
            if (clipPath != null) {
                val checkpoint = canvas.save()
                try {
                    canvas.clipOutPath(clipPath)
                    super.draw(canvas)
                } finally {
                    canvas.restoreToCount(checkpoint)
                }
            } else {
                super.draw(canvas)
            }
            return
        }

        // The bar fades out over the first part of the minimize progress.
        val barAlpha = (1f - progress * 2.5f).coerceIn(0f, 1f)
        // barAlpha is 1 - 2.5 × progress, so the bar is fully gone from progress 0.4; at 0.2 it is
        // drawn at half opacity (alpha 127) through an offscreen layer.
        if (barAlpha > 0f) {
            val layerId = canvas.saveLayerAlpha(
                0f, 0f, width.toFloat(), height.toFloat(), (barAlpha * 255).toInt()
            )
            super.draw(canvas)
            canvas.restoreToCount(layerId)
        }
        if (barAlpha >= 1f) return

        // If there is no view for the selected item id or for its icon, nothing beyond the faded
        // bar is drawn.
        val selectedItem = findViewById<View>(selectedItemId) ?: return
        val selectedIcon = selectedItem.findViewById<View>(R.id.navigation_bar_item_icon_view) ?: return
        val iconDesiredWidth = selectedIcon.width
        val iconDesiredHeight = selectedIcon.height

        val icon = selectedIcon

        // The selected icon fades in as the bar fades out, moving toward the button's center.
        val iconAlpha = 1f - barAlpha

        iconBounds.set(0, 0, iconDesiredWidth, iconDesiredHeight)
        // iconBounds starts at the icon's own size and is converted into this view's coordinates,
        // so its center can be compared with the button's center.
        offsetDescendantRectToMyCoords(icon, iconBounds)

        val centerX = buttonLeft + buttonSize / 2f
        val centerY = paddingTop + buttonSize / 2f
        // The icon moves by the full gap times progress; for example, an icon center at 200, a
        // button center at 40 and progress 0.5 move it by -80.
        val translationX = (centerX - iconBounds.exactCenterX()) * progress
        val translationY = (centerY - iconBounds.exactCenterY()) * progress

        val left = translationX + iconBounds.left
        val top = translationY + iconBounds.top
        val right = left + iconDesiredWidth
        val bottom = top + iconDesiredHeight
        // The icon is drawn into its own layer at the inverse of the bar's alpha, translated to
        // its moved position.
        val saveCount = canvas.saveLayerAlpha(left, top, right, bottom, (iconAlpha * 255).toInt())
        canvas.translate(left, top)
        icon.draw(canvas)
        canvas.restoreToCount(saveCount)
    }

    // Accepting the delegate's glass drawable lets it invalidate and animate on this view.
    override fun verifyDrawable(drawable: Drawable): Boolean {
        val delegate = glassDelegate
        return (delegate != null && drawable === delegate.glassDrawable) || super.verifyDrawable(drawable)
    }

    // Above half progress, a down press outside the button's horizontal span is refused, so the
    // parent may deliver it elsewhere; at half or below, the delegate sees each event first.
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (minimizeProgress > 0.5f) {
            if (event.actionMasked == MotionEvent.ACTION_DOWN &&
                (event.x < buttonLeft || event.x > buttonLeft + buttonSize)
            ) {
                return false
            }
        } else {
            glassDelegate?.onTouch(event)
        }
        return super.dispatchTouchEvent(event)
    }

    // Above half progress, item views never get touches; all events come to onTouchEvent here.
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (minimizeProgress > 0.5f) return true
        return super.onInterceptTouchEvent(event)
    }

    // Always consumes the event; when minimized, only an up inside the button's span triggers a
    // click.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (minimizeProgress > 0.5f) {
            if (event.actionMasked == MotionEvent.ACTION_UP &&
                event.x >= buttonLeft && event.x <= buttonLeft + buttonSize
            ) {
                performClick()
            }
            return true
        }
        super.onTouchEvent(event)
        return true
    }

    // When minimized, a click runs the normal click handling and then asks the host to expand.
    override fun performClick(): Boolean {
        if (minimizeProgress > 0.5f) {
            super.performClick()
            onExpandRequested?.invoke()
            return true
        }
        return super.performClick()
    }

    companion object {
        private val DEFAULT_MODE = 0

        val MINIMIZE: BottomBarPresentation = object : BottomBarPresentation() {}
    }
}
