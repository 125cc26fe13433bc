package unnamed

import android.text.format.DateUtils
import com.google.android.material.slider.LabelFormatter

/** The seek bar's label: the position in ms as elapsed time (kind 12). */
class SliderLabelFormatter(@Suppress("UNUSED_PARAMETER") kind: Byte) : LabelFormatter {
    override fun getFormattedValue(value: Float): String = DateUtils.formatElapsedTime(value.toLong().coerceAtLeast(0L) / 1_000L)
}
