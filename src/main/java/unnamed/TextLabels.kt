package unnamed

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.math.roundToInt

/** The wallpaper controls of the setup's appearance page, built as on the settings pages. */
object TextLabels {
    @JvmStatic
    fun label(context: Context, textRes: Int): TextView = FrequencyTables.sectionTitle(context, textRes)

    /** A 0-1 level on the settings pages' 0-10 slider; user changes go to [onChange] as 0-1. */
    @JvmStatic
    fun slider(context: Context, value: Float, label: String, onChange: (Float) -> Unit): View =
        FrequencyTables.sliderRow(context, (value * 10).roundToInt(), label) { onChange(it / 10f) }

    /** The tint colour swatches; a tapped one passes its index to [onPick]. */
    @JvmStatic
    fun addTintModes(container: LinearLayout, @Suppress("UNUSED_PARAMETER") current: Int, onPick: (Int) -> Unit) {
        val colors = DarkModeHelper.tintColors()
        FrequencyTables.addColorOptions(container, colors) { onPick(colors.indexOf(it)) }
    }
}
