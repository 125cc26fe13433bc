package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R

/**
 * A shared holder of several screens: the burn-in pattern screen binding (its root is the pattern
 * view), the device-care apps page binding (root and list), the "add image" entry of the wallpaper
 * lists (its action and title), and the unit a temperature chart draws in.
 */
class TemperatureReading private constructor(
    private val rootView: View?,
    val action: Any?,
    val title: String?,
) {
    /** Add-image entry of a wallpaper list. */
    constructor(action: Any, title: String, @Suppress("UNUSED_PARAMETER") kind: Byte) : this(null, action, title)

    /** The temperature unit of a chart (null: Celsius). */
    @JvmField
    var unit: Any? = null

    /** A reading in °C as text in [unit], with [decimals] decimals. */
    fun format(celsius: Float, decimals: Int): String =
        if (unit == TemperatureUnit.FAHRENHEIT) "%.${decimals}f °F".format(celsius * 1.8f + 32f) else "%.${decimals}f °C".format(celsius)

    val root: View get() = checkNotNull(rootView)
    val patternView: View get() = root
    val recyclerView: View get() = checkNotNull(findList(root)) { "The page has no list" }

    companion object {
        /** Formats readings in [unit]. */
        @JvmStatic
        fun forUnit(unit: TemperatureUnit): TemperatureReading = TemperatureReading(null, null, null).also { it.unit = unit }

        /** The full-screen burn-in pattern screen. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): TemperatureReading =
            TemperatureReading(inflater.inflate(R.layout.v2_activity_burninfixer_pattern, null, false), null, null)

        /** Binds an inflated list page. */
        @JvmStatic
        fun bind(view: View): TemperatureReading = TemperatureReading(view, null, null)

        private fun findList(view: View): RecyclerView? {
            if (view is RecyclerView) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) findList(view.getChildAt(i))?.let { return it }
            return null
        }
    }
}
