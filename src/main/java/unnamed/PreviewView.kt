/*
 * Draws a game booster plugin's look from GameBoosterPrefs: show records the plugin and prefs,
 * makes the matching child visible and invalidates. The metrics labels and the panel are child
 * views rebuilt on each show, while the crosshair is painted in onDraw from the stored prefs,
 * which returns early until show has supplied prefs.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/** Live preview of a game booster plugin as its overlay would draw it: the crosshair, the metrics box or the side panel. */
class PreviewView(context: Context) : FrameLayout(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val metrics = LinearLayout(context).apply { setPadding(12, 8, 12, 8) }
    private val panel = View(context)
    private var plugin = ""
    private var prefs: GameBoosterPrefs? = null

    /** Whether the metrics labels are bold. */
    var boldText = false
        private set

    /** The metrics labels shown, in their order. */
    val textViews = ArrayList<TextView>()

    init {
        // FrameLayout skips onDraw by default; without this the crosshair would never be drawn.
        setWillNotDraw(false)
        setBackgroundColor(0xFF2B2F36.toInt())
        addView(metrics, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The panel stays zero-sized until showPanel gives it real layout params.
        addView(panel, LayoutParams(0, 0))
    }

    fun show(plugin: String, prefs: GameBoosterPrefs) {
        this.plugin = plugin
        this.prefs = prefs
        // Only the matching child is visible; for the crosshair both are hidden.
        metrics.visibility = if (plugin == "metrics") VISIBLE else GONE
        panel.visibility = if (plugin == "panel") VISIBLE else GONE
        if (plugin == "metrics") showMetrics(prefs)
        if (plugin == "panel") showPanel(prefs)
        invalidate()
    }

    private fun showMetrics(prefs: GameBoosterPrefs) {
        boldText = prefs.switch(0)
        metrics.orientation = if (prefs.switch(1)) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        metrics.background = GradientDrawable().apply {
            setColor(prefs.value(1))
            cornerRadius = prefs.slider(0)
        }
        // Slider 14 is a percent, so 50 gives alpha 0.5.
        metrics.alpha = prefs.slider(14) / 100f
        // Labels are rebuilt from scratch, so textViews matches the current order and selection
        // after every call.
        metrics.removeAllViews()
        textViews.clear()
        for (metric in MetricType.order(prefs).filter { prefs.getBoolean(it.key, it.shownByDefault) }) {
            val label = TextView(context).apply {
                text = metric.label
                textSize = prefs.slider(13)
                setTextColor(prefs.value(0))
                setTypeface(Typeface.DEFAULT, if (boldText) Typeface.BOLD else Typeface.NORMAL)
                setPadding(6, 0, 6, 0)
            }
            textViews.add(label)
            metrics.addView(label)
        }
        val left = prefs.switch(7)
        val vertical = if (prefs.switch(8)) Gravity.BOTTOM else Gravity.TOP
        // Switch 7 picks the start edge over the end, and switch 8 the bottom over the top,
        // combined into one gravity.
        metrics.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, vertical or if (left) Gravity.START else Gravity.END)
    }

    private fun showPanel(prefs: GameBoosterPrefs) {
        val scale = prefs.slider(10) / 100f
        panel.setBackgroundColor(Color.WHITE)
        panel.alpha = prefs.slider(9) / 100f
        // Sizes scale a 24 by 120 base: slider 10 at 50 gives 12 by 60, never below 1 pixel; the
        // top margin is slider 8 percent of 80, so 25 gives 20.
        panel.layoutParams = LayoutParams((24 * scale).toInt().coerceAtLeast(1), (120 * scale).toInt().coerceAtLeast(1),
            if (prefs.switch(4)) Gravity.START else Gravity.END).apply { topMargin = (prefs.slider(8) / 100f * 80).toInt() }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val prefs = prefs ?: return
        if (plugin != "crosshair") return
        val size = prefs.slider(2)
        val gap = prefs.slider(6)
        // Sliders 3 and 4 place the centre as percents of the view's size: 50 and 50 is the
        // middle.
        val cx = width * prefs.slider(3) / 100f
        val cy = height * prefs.slider(4) / 100f
        paint.strokeWidth = prefs.slider(5)
        paint.color = prefs.value(2)
        // Slider 7 is a percent mapped to 0 to 255: 100 gives 255 and 50 gives 127.
        paint.alpha = (prefs.slider(7) * 2.55f).toInt()
        val half = size / 2f
        // Value 3 equal to 1 draws a ring whose diameter is the size; otherwise four arms run from
        // gap out to half the size, leaving the centre open.
        if (prefs.value(3) == 1) {
            paint.style = Paint.Style.STROKE
            canvas.drawCircle(cx, cy, half, paint)
        } else {
            canvas.drawLine(cx - half, cy, cx - gap, cy, paint)
            canvas.drawLine(cx + gap, cy, cx + half, cy, paint)
            canvas.drawLine(cx, cy - half, cx, cy - gap, paint)
            canvas.drawLine(cx, cy + gap, cx, cy + half, paint)
        }
        // The dot's radius reuses the stroke width.
        if (prefs.switch(3)) {
            paint.style = Paint.Style.FILL
            canvas.drawCircle(cx, cy, paint.strokeWidth, paint)
        }
    }
}
