/*
 * Builds one of two view groups. The sheet constructor only stores the views of a plugin sheet.
 * The glass constructor builds two things: a gradient preview card with a glass rectangle in its
 * centre, and a vertical panel with a label, a frosting slider and a glass-effects switch. The
 * slider and switch share the local level and enabled values with the showGlass helper, which
 * redraws the rectangle after every change. The slider saves only user-made changes; the switch
 * saves every change.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.slider.Slider
import com.quanoro.tvsearch.R

/**
 * Either the views of a plugin sheet (root, close and reset buttons, sheet layout, scroll, title,
 * top bar), or the liquid-glass controls: a preview card ([view]) and a [panel] with the frosting
 * slider and the glass-effects switch, which report every change to the given save functions.
 */
class ControllerJob private constructor() {
    /**
     * The seven nullable view fields are set only by the sheet constructor and stay null when the
     * glass controls are built.
     */
    var root: View? = null
    var closeButton: View? = null
    var resetButton: View? = null
    var sheetLayout: View? = null
    var scrollView: View? = null
    var titleView: View? = null
    var topBar: View? = null
    /**
     * view and panel are lateinit, but both constructors assign them, so reading them after
     * construction does not throw.
     */
    lateinit var view: View
    lateinit var panel: View

    constructor(
        root: View,
        closeButton: View,
        resetButton: View,
        sheetLayout: View,
        scrollView: View,
        titleView: View,
        topBar: View,
        @Suppress("UNUSED_PARAMETER") kind: Byte,
    ) : this() {
        this.root = root
        this.closeButton = closeButton
        this.resetButton = resetButton
        this.sheetLayout = sheetLayout
        this.scrollView = scrollView
        this.titleView = titleView
        this.topBar = topBar
        // In the sheet form, view and panel are simply root and sheetLayout again, so code that
        // reads view or panel works with either form.
        view = root
        panel = sheetLayout
    }

    constructor(
        context: Context,
        frosting: Float,
        glassEffects: Boolean,
        saveFrosting: (Float) -> Unit,
        saveGlassEffects: (Boolean) -> Unit,
    ) : this() {
        // dp turns the sizes below into pixels. At a density of 2, the 24 dp corner radius becomes
        // 48 px and the 140 dp minimum height becomes 280 px.
        val dp = context.resources.displayMetrics.density
        val glass = View(context)
        val preview = FrameLayout(context).apply {
            background = GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                intArrayOf(0xFF3F51B5.toInt(), 0xFF009688.toInt(), 0xFFFF9800.toInt()),
            ).apply { cornerRadius = 24 * dp }
            minimumHeight = (140 * dp).toInt()
            addView(
                glass,
                FrameLayout.LayoutParams((200 * dp).toInt(), (88 * dp).toInt(), Gravity.CENTER),
            )
        }
        // Replaces the rectangle's background on each call. When enabled, the fill alpha runs from
        // 40 at level 0 to 220 at level 1 (level 0.5 gives 130), with a half-opaque white border.
        // When disabled, the fill alpha is fixed at 235 and the border is invisible.
        fun showGlass(level: Float, enabled: Boolean) {
            glass.background = GradientDrawable().apply {
                cornerRadius = 20 * dp
                setColor(Color.argb(if (enabled) (40 + 180 * level).toInt() else 235, 255, 255, 255))
                setStroke((1 * dp).toInt(), Color.argb(if (enabled) 140 else 0, 255, 255, 255))
            }
        }
        // Clamped so a stored frosting outside 0..1 cannot push the fill alpha above 255. For
        // example, 1.5 becomes 1, which gives alpha 220.
        var level = frosting.coerceIn(0f, 1f)
        var enabled = glassEffects
        // Draws the starting look before any listener is attached.
        showGlass(level, enabled)

        val slider = Slider(context).apply {
            valueFrom = 0f
            valueTo = 1f
            stepSize = 0.05f
            // Snapped to the 0.05 grid because the Slider requires its value to sit on a step. For
            // example, 0.37 becomes round(7.4)/20 = 0.35, while level keeps 0.37 until the slider
            // changes.
            value = (Math.round(level * 20) / 20f).coerceIn(0f, 1f)
            contentDescription = context.getString(R.string.appearance_liquid_glass_frosting)
            addOnChangeListener { _, value, fromUser ->
                level = value
                showGlass(level, enabled)
                // The listener also runs for changes made in code; fromUser keeps those from being
                // saved while the preview still updates.
                if (fromUser) saveFrosting(value)
            }
        }
        val toggle = MaterialSwitch(context).apply {
            setText(R.string.appearance_liquid_glass_effects)
            // Set before the listener is attached, so the starting state is not passed to
            // saveGlassEffects.
            isChecked = enabled
            setOnCheckedChangeListener { _, checked ->
                enabled = checked
                // The slider is disabled while effects are off, because the fill then ignores the
                // level.
                slider.isEnabled = checked
                showGlass(level, enabled)
                saveGlassEffects(checked)
            }
        }
        // Matches the slider to the starting switch state, since the switch listener only runs on
        // later changes.
        slider.isEnabled = enabled
        panel = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { setText(R.string.appearance_liquid_glass_frosting) })
            addView(slider, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(toggle, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        view = preview
    }
}
