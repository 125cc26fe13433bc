/*
 * Six warmth levels, from coldest to hottest, each with the string resource that labels it.
 */
package unnamed

import com.quanoro.tvsearch.R

/** How warm a temperature reading is. */
enum class ThermalStatus(val labelRes: Int) {
    COLD(R.string.di_thermal_cold),
    COOL(R.string.di_thermal_cool),
    NORMAL(R.string.di_thermal_normal),
    WARM(R.string.di_thermal_warm),
    HOT(R.string.di_thermal_hot),
    VERY_HOT(R.string.di_thermal_very_hot),
}
