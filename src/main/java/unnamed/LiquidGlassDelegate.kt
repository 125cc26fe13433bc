/*
 * Decides per host view whether glass is live and, while it is, owns the LiquidGlassDrawable the
 * host draws. setAttached joins the nearest LiquidSceneLayout, and update combines the layout
 * switch, attach state, scene design mode, effects switch and television rule into active. Each
 * change of active hides or restores the host background, replaces the drawable and starts or
 * stops scene-driven content tint. Touches feed an InteractionTracker, whose samples a
 * self-reposting frame pushes into the drawable. Many public methods are alternate names
 * forwarding to one implementation.
 */
package unnamed

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.quanoro.tvsearch.R
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout

/**
 * Draws a component as liquid glass while it sits in a liquid-glass scene and glass is switched on
 * for it. Its own Material background is hidden meanwhile, its text and icon follow the light or
 * dark content the scene finds under it, and presses move the glass. Elsewhere the component stays
 * plain Material.
 */
open class LiquidGlassDelegate @JvmOverloads constructor(
    val host: View,
    attrs: AttributeSet?,
    val defaultMass: GlassMass,
    val defaultShape: GlassShape,
    val defaultInteractive: Boolean,
    val defaultAccessibilityRole: AccessibilityRole? = null,
) : GlassModeProvider {
    private var enabled: Boolean
    private var scene: LiquidSceneLayout? = null
    private var attached = false
    /**
     * Last result of update; update returns early while it is unchanged, so the drawable is
     * rebuilt only on a real switch.
     */
    private var active = false
    private var selected = false
    private var union: UnionOverride? = null
    private val tracker = InteractionTracker()
    private var textColors: ColorStateList? = null
    private var iconColors: ColorStateList? = null
    private val designModeListener = DesignModeListener { update() }
    /**
     * Runs once per animation frame after a touch: it advances the tracker, hands its sample to
     * the drawable and reposts itself until the tracker reports it has stopped moving.
     */
    private val frame = object : Runnable {
        override fun run() {
            val moving = tracker.advance(SystemClock.uptimeMillis())
            glassDrawable?.setInteractionSample(tracker.sample())
            if (moving) host.postOnAnimation(this)
        }
    }

    /** The app's own image tint, restored when glass lets go of the image. */
    var imageTint: ColorStateList? = null

    /** True while the delegate itself tints the content, so the host does not take that tint as the app's. */
    var tintOverridden = false

    var glassDrawable: LiquidGlassDrawable? = null
        private set

    /**
     * The drawable fixes its variant when built, so a new value needs a rebuild, while the same
     * value does nothing.
     */
    var variant: GlassVariant = GlassVariant.REGULAR
        @JvmName("changeVariant") set(value) {
            if (field != value) {
                field = value
                rebuild()
            }
        }

    /**
     * The layout attribute must be read before enabled is set, since isOptedOut only knows views
     * that apply has recorded.
     */
    init {
        LiquidGlassAttributes.apply(attrs, host)
        enabled = !LiquidGlassAttributes.isOptedOut(host)
        defaultAccessibilityRole?.let { ViewAccessibility.setRole(host, it) }
    }

    val renderMode: GlassRenderMode
        get() = if (active) GlassRenderMode.LIQUID_GLASS else GlassRenderMode.MATERIAL

    val state: LiquidGlassDelegate
        get() = this

    override fun mode(): GlassMode = if (active) GlassMode.LIQUID_GLASS else GlassMode.MATERIAL

    override fun setState(state: GlassState) {
        enabled = state != GlassState.DISABLED
        update()
    }

    fun setLiquidGlass(setting: LiquidGlassSetting) = setState(if (setting == LiquidGlassSetting.ENABLED) GlassState.ENABLED else GlassState.DISABLED)

    fun setAttached(attached: Boolean) {
        this.attached = attached
        scene?.visibleBackdropViews?.remove(host)
        // On detach next is null, so the old scene loses the listener and the view; on attach the
        // found scene gains both.
        val next = if (attached) GlassGeometry.findSceneLayout(host) else null
        if (next !== scene) scene?.let {
            it.designModeListeners.remove(designModeListener)
            it.unregisterView(host)
        }
        scene = next
        scene?.let {
            it.addDesignModeListener(designModeListener)
            it.addCapturedView(host)
        }
        update()
    }

    fun setAttachedToWindow(attached: Boolean) = setAttached(attached)

    /** Re-decides glass after a change of scene, switch or design mode. */
    fun update() {
        val current = scene
        // Every part must hold; on a television, for example, the scene must also allow television
        // glass, or glass stays off.
        val now = enabled && attached && current != null && current.designMode == DesignMode.V2_LIQUID_GLASS &&
            current.glassEffectsEnabled && (!isTelevision() || current.televisionGlassAllowed)
        if (now == active) return
        active = now
        // Alpha 0 hides the Material background under glass and 255 restores it; mutate keeps the
        // change off drawables that share its state.
        host.background?.mutate()?.alpha = if (active) 0 else 255
        rebuild()
        if (active && current != null) {
            // Only text and image hosts have content to tint. Before the first sample, a
            // background luminance under 0.5 counts as dark and gives light content, so a black
            // parent yields white text.
            if (host is TextView || host is ImageView) {
                current.registerCaptureCallback(host) { applyContentTint(it) }
                // Until the scene has sampled what is under the view, the content follows the nearest background behind it.
                if (current.backdropController.tintOf(host) == null) applyContentTint(ColorMath.luminance(backgroundBehind(current)) < 0.5)
            }
        } else {
            // Leaving glass drops the view from the scene, and null restores the app's own
            // colours.
            current?.unregisterView(host)
            applyContentTint(null)
        }
    }

    /** The colour of the nearest ancestor background that shows (averaged), else the scene's base colour. */
    private fun backgroundBehind(scene: LiquidSceneLayout): Int {
        // Starts at the parent and stops after the scene itself; a background with alpha over 0x80
        // counts as showing, so a 0x40 one is passed over.
        var view = host.parent as? View
        while (view != null) {
            val color = view.background?.let(::averageColor)
            if (color != null && Color.alpha(color) > 0x80) return color
            if (view === scene) break
            view = view.parent as? View
        }
        return scene.`getBackdropBaseColor$next_ui`()
    }

    /**
     * A colour drawable gives its colour directly; anything else is drawn shrunk into one pixel,
     * and its bounds are put back afterwards.
     */
    private fun averageColor(drawable: Drawable): Int {
        if (drawable is android.graphics.drawable.ColorDrawable) return drawable.color
        val bitmap = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
        val bounds = android.graphics.Rect(drawable.bounds)
        drawable.setBounds(0, 0, 1, 1)
        drawable.draw(Canvas(bitmap))
        drawable.bounds = bounds
        return bitmap.getPixel(0, 0).also { bitmap.recycle() }
    }

    private fun isTelevision(): Boolean = host.resources.getBoolean(R.bool.nextui_television)

    private fun rebuild() {
        glassDrawable?.let {
            it.callback = null
            it.release()
        }
        glassDrawable = if (active) {
            // The new drawable carries the current selection, variant and union and is sized to
            // the host.
            LiquidGlassDrawable(unionRadius(), defaultMass, defaultShape, selected, variant, 0).also {
                it.callback = host
                it.setUnion(union)
                it.setBounds(0, 0, host.width, host.height)
            }
        } else {
            null
        }
        host.invalidate()
    }

    fun unionRadius(): Float {
        // A 200 by 80 capsule gives 40; a rounded rectangle gets the surface radius dimen capped
        // at half, so a 30 by 30 one never exceeds 15.
        val half = minOf(host.width, host.height) / 2f
        return if (defaultShape == GlassShape.CIRCLE || defaultShape == GlassShape.CAPSULE) half
        else minOf(host.resources.getDimension(R.dimen.liquid_radius_surface), half)
    }

    fun setUnion(union: UnionOverride?) {
        this.union = union
        glassDrawable?.setUnion(union)
    }

    /** Draws the glass under the content; false while the scene captures, so the view stays out of its own backdrop. */
    fun drawGlass(canvas: Canvas): Boolean {
        if (scene?.capturing == true) return false
        // Some components rebuild their background on state changes; it stays hidden under glass.
        if (active) host.background?.let { if (it.alpha != 0) it.mutate().alpha = 0 }
        // Returns true even when inactive and nothing is drawn; only a capturing scene gives
        // false.
        glassDrawable?.let {
            it.setBounds(0, 0, host.width, host.height)
            it.draw(canvas)
        }
        return true
    }

    fun drawBackground(canvas: Canvas): Boolean = drawGlass(canvas)

    fun beginDraw(canvas: Canvas): Boolean = drawGlass(canvas)

    /** While glass shows, the area outside its outline, which content should not draw into. */
    fun clipPath(): Path? {
        if (!active || host.width <= 0 || host.height <= 0) return null
        val radius = unionRadius()
        return Path().apply {
            // An even-odd fill of the full rectangle plus the rounded one leaves only the corner
            // areas outside the outline.
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, host.width.toFloat(), host.height.toFloat(), Path.Direction.CW)
            addRoundRect(RectF(0f, 0f, host.width.toFloat(), host.height.toFloat()), radius, radius, Path.Direction.CW)
        }
    }

    fun refreshState() {
        // Selected, activated and checked all count; the drawable fixes selection when built, so a
        // change rebuilds it.
        val now = host.isSelected || host.isActivated || (host as? Checkable)?.isChecked == true
        if (now != selected) {
            selected = now
            rebuild()
        }
    }

    fun updateDrawableState() = refreshState()

    fun onDrawableStateChanged() = refreshState()

    fun updateSize() {
        // The drawable's radius comes from the host size when built, so a resize while active
        // rebuilds it.
        if (active) rebuild()
    }

    fun updateBounds() = updateSize()

    fun onViewSizeChanged() = updateSize()

    fun onBoundsChanged() = updateSize()

    fun onSizeChanged() = updateSize()

    fun onTouch(event: MotionEvent) {
        if (!active || !defaultInteractive) return
        // Touch points are normalised to 0..1 of the host size, so x 50 on a 200-wide view is
        // 0.25; the floor of 1 avoids dividing by zero before layout.
        val width = host.width.coerceAtLeast(1).toFloat()
        val height = host.height.coerceAtLeast(1).toFloat()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> tracker.onDown(SystemClock.uptimeMillis(), event.x / width, event.y / height)
            MotionEvent.ACTION_MOVE -> tracker.onMove(event.x / width, event.y / height, 0f, 0f)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> tracker.onRelease()
            else -> return
        }
        // Removing first keeps at most one frame queued; other actions returned above without
        // posting.
        host.removeCallbacks(frame)
        host.postOnAnimation(frame)
    }

    fun handleTouchEvent(event: MotionEvent) = onTouch(event)

    fun handleTouch(event: MotionEvent) = onTouch(event)

    fun verifyDrawable(drawable: Drawable?): Boolean = drawable != null && drawable === glassDrawable

    fun ownsDrawable(drawable: Drawable?): Boolean = verifyDrawable(drawable)

    fun verifiesDrawable(drawable: Drawable?): Boolean = verifyDrawable(drawable)

    fun setTextColor(colors: ColorStateList?) {
        // While applyContentTint runs, the colours it sets are not stored as the app's own.
        if (!tintOverridden) textColors = colors
    }

    fun setTextTint(colors: ColorStateList?) = setTextColor(colors)

    fun setIconTint(colors: ColorStateList?) {
        if (!tintOverridden) iconColors = colors
    }

    fun setTint(colors: ColorStateList?) = setIconTint(colors)

    /** light: white content over dark glass, false: dark content, null: the app's own colours again. */
    private fun applyContentTint(light: Boolean?) {
        // 0xDE000000 is black at alpha 222 of 255.
        val color = light?.let { if (it) Color.WHITE else 0xDE000000.toInt() }
        tintOverridden = true
        try {
            when (val view = host) {
                is TextView -> {
                    // The app's colours are captured only the first time, before any override, so
                    // a later null can restore them.
                    if (textColors == null) textColors = view.textColors
                    if (iconColors == null) iconColors = (view as? MaterialButton)?.iconTint
                    if (color != null) view.setTextColor(color) else textColors?.let(view::setTextColor)
                    (view as? MaterialButton)?.iconTint = if (color != null) ColorStateList.valueOf(color) else iconColors
                }
                is ImageView -> {
                    if (imageTint == null) imageTint = view.imageTintList
                    view.imageTintList = if (color != null) ColorStateList.valueOf(color) else imageTint
                }
            }
        } finally {
            tintOverridden = false
        }
    }
}
