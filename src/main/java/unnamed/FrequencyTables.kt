package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.color.MaterialColors
import com.google.android.material.slider.Slider
import com.quanoro.tvsearch.R

/**
 * Equalizer band tables, the premium benefits shown in setup, and the row builders of the
 * wallpaper settings (titles, 0-10 sliders, colour choices, cards).
 */
object FrequencyTables {
    /** Centre frequencies (Hz) of the ten-band equalizer, one octave apart. */
    @JvmField
    val tenBand = intArrayOf(31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000)

    /** Centre frequencies (Hz) of the five-band equalizer. */
    @JvmField
    val fiveBand = intArrayOf(60, 230, 910, 3600, 14000)

    /** A premium benefit card: icon, title and text. */
    data class Benefit(val iconRes: Int, val titleRes: Int, val bodyRes: Int)

    /** The benefits of premium, the same for every app flavour. */
    @JvmStatic
    fun items(@Suppress("UNUSED_PARAMETER") flavor: Any?): List<Benefit> = listOf(
        Benefit(R.drawable.common_ic_benefit_ad_free, R.string.setup_benefit_ad_free_title, R.string.setup_benefit_ad_free_body),
        Benefit(R.drawable.common_ic_benefit_customize, R.string.setup_benefit_customize_title, R.string.setup_benefit_customize_body),
        Benefit(R.drawable.common_ic_benefit_support, R.string.setup_benefit_support_title, R.string.setup_benefit_support_body),
    )

    @JvmStatic
    fun logEvent(name: String, event: Any?) = Analytics.log(name, event)

    @JvmStatic
    fun sectionTitle(context: Context, textRes: Int): TextView = TextView(context).apply {
        setText(textRes)
        setTextAppearance(com.google.android.material.R.style.TextAppearance_Material3_TitleSmall)
    }

    /** A 0-10 slider showing [value]; every user change is passed to [onChange]. */
    @JvmStatic
    fun sliderRow(context: Context, value: Int, label: String, onChange: (Int) -> Unit): View = Slider(context).apply {
        valueFrom = 0f
        valueTo = 10f
        stepSize = 1f
        this.value = value.coerceIn(0, 10).toFloat()
        contentDescription = label
        addOnChangeListener { _, v, fromUser -> if (fromUser) onChange(v.toInt()) }
    }

    /** One round swatch per colour in [container]; a tapped swatch passes its colour to [onPick]. */
    @JvmStatic
    fun addColorOptions(container: LinearLayout, colors: List<Int>, onPick: (Int) -> Unit) {
        val context = container.context
        val size = dp(context, 36)
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        for (color in colors) {
            row.addView(View(context).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(color)
                    setStroke(dp(context, 1), Color.GRAY)
                }
                isFocusable = true
                isClickable = true
                contentDescription = String.format("#%06X", color and 0xFFFFFF)
                setOnClickListener { onPick(color) }
            }, LinearLayout.LayoutParams(size, size).apply { marginEnd = dp(context, 12) })
        }
        container.addView(row, rowParams(context, 8))
    }

    /** Full-width, wrap-content row params with [topMarginDp] above. */
    @JvmStatic
    fun rowParams(context: Context, topMarginDp: Int): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(context, topMarginDp)
        }

    /** [content] inside a rounded card with inner padding. */
    @JvmStatic
    fun wrapInCard(context: Context, content: View): View = MaterialCardView(context).apply {
        radius = dp(context, 16).toFloat()
        setContentPadding(dp(context, 16), dp(context, 12), dp(context, 16), dp(context, 12))
        strokeColor = Color.TRANSPARENT
        setCardBackgroundColor(ColorStateList.valueOf(MaterialColors.getColor(context, com.google.android.material.R.attr.colorSurfaceContainer, Color.DKGRAY)))
        addView(content)
    }

    private fun dp(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density).toInt()
}
