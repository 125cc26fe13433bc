/*
 * Formats a slider value as a whole-percent label, truncating the fraction, so 42.9 shows as
 * "42%".
 */
package unnamed

import com.google.android.material.slider.LabelFormatter
import com.torlelio.superapp.product.soundwave.v2.equalizer.EqualizerSheet

/** The bass strength sliders' labels, in percent. */
class SliderLabelFormatter2(@Suppress("UNUSED_PARAMETER") sheet: EqualizerSheet, @Suppress("UNUSED_PARAMETER") kind: Int) : LabelFormatter {
    override fun getFormattedValue(value: Float): String = "${value.toInt()}%"
}
