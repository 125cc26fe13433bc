/*
 * Turns a unit preference into a formatter, resolving AUTOMATIC by the default locale's country.
 */
package unnamed

import java.util.Locale

/** Temperature formatters for a unit; AUTOMATIC follows the device's region. */
object TemperatureUnits {
    private val FAHRENHEIT_REGIONS = setOf("US", "LR", "MM")

    fun systemDefault(): TemperatureReading = fromPreference(TemperatureUnit.AUTOMATIC)

    fun fromPreference(unit: TemperatureUnit): TemperatureReading = TemperatureReading.forUnit(
        if (unit != TemperatureUnit.AUTOMATIC) {
            unit
        } else if (Locale.getDefault().country in FAHRENHEIT_REGIONS) {
            TemperatureUnit.FAHRENHEIT
        } else {
            TemperatureUnit.CELSIUS
        },
    )
}
