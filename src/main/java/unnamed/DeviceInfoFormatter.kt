package unnamed

import android.content.Context
import com.quanoro.tvsearch.R

/** Turns device info labels and values into the texts the sheet shows. */
class DeviceInfoFormatter(private val context: Context) {

    /** A value's text, an optional caption, whether it may be copied and the share of a bar it fills. */
    data class Measurement(val text: String, val caption: String?, val copyable: Boolean, val fraction: Float?)

    fun labelText(label: Int): String = context.getString(label)

    fun format(value: Any?): Measurement = when {
        value is DeviceInfoRow.Reading && value.unit == ValueUnit.CELSIUS ->
            Measurement(TemperatureUnits.fromPreference(unitPreference()).format(value.value, 1), null, true, null)
        value is DeviceInfoRow.Reading ->
            Measurement(ValueFormats.format(value.value, value.unit, context.resources.configuration.locales.get(0)), null, true, value.value)
        value == null || value.toString().isBlank() -> Measurement(context.getString(R.string.di_value_unknown), null, false, null)
        else -> Measurement(value.toString(), null, true, null)
    }

    /** The unit chosen in device care settings. */
    fun unitPreference(): TemperatureUnit {
        val stored = PrefsHelper.getString("devicecare_temperature_unit", TemperatureUnit.AUTOMATIC.name)
        return TemperatureUnit.entries.find { it.name == stored } ?: TemperatureUnit.AUTOMATIC
    }
}
