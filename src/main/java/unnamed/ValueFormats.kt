/*
 * Formats a measured value as text for a locale, picking the format by its unit.
 */
package unnamed

import java.text.NumberFormat
import java.util.Locale

/** Measured values as text. */
object ValueFormats {
    fun format(value: Float, unit: ValueUnit, locale: Locale): String = when (unit) {
        // The value is read as a ratio: 0.42f in a US locale gives "42%".
        ValueUnit.RATIO -> NumberFormat.getPercentInstance(locale).format(value)
        // One decimal place with the locale's separator: 41.07f gives "41.1 °C".
        ValueUnit.CELSIUS -> String.format(locale, "%.1f °C", value)
    }
}
