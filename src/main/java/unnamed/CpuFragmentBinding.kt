/*
 * Holds the processor page's views and fills them from one CpuInfo reading. Each metric gets a
 * formatted label, with the unknown string standing in for null values, and a progress value from
 * 0 to 100. The information card is then emptied and refilled with one padded text of the core
 * count, ABI and hardware name.
 */
package unnamed

import android.view.ViewGroup
import android.widget.FrameLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.LinearProgressIndicator
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView

/** The processor page's views, and how a reading fills them. */
class CpuFragmentBinding(
    val root: LazyContentView,
    val adviewLayout: FrameLayout,
    val cpuFreq: LinearProgressIndicator,
    val cpuFreqTxt: TextView,
    val cpuTemp: LinearProgressIndicator,
    val cpuTempTxt: TextView,
    val cpuUsage: LinearProgressIndicator,
    val cpuUsageTxt: TextView,
    val informationCard: GlassCardLayout,
) {
    fun show(info: CpuInfo) {
        val context = root.context
        val unknown = context.getString(R.string.devicecare_value_unknown)
        cpuFreqTxt.text = context.getString(
            R.string.devicecare_cpu_freq,
            info.currentFreqKhz?.let { "${it / 1000} MHz" } ?: unknown,
            info.maxFreqKhz?.let { "${it / 1000} MHz" } ?: unknown,
        )
        // The current clock as a percent of the maximum: 1 800 000 kHz out of 2 400 000 kHz gives
        // 75. A missing or zero maximum gives 0 instead of dividing by zero.
        cpuFreq.progress = if (info.currentFreqKhz != null && info.maxFreqKhz != null && info.maxFreqKhz > 0) {
            (info.currentFreqKhz * 100 / info.maxFreqKhz).toInt()
        } else {
            0
        }
        cpuTempTxt.text = context.getString(R.string.devicecare_cpu_temp, info.temperatureC?.let { "%.1f °C".format(it) } ?: unknown)
        // The temperature is read as a percent of 100 °C and cut to 0..100: 47.6 °C gives 47 and
        // 105 °C gives 100.
        cpuTemp.progress = info.temperatureC?.toInt()?.coerceIn(0, 100) ?: 0
        cpuUsageTxt.text = context.getString(R.string.devicecare_cpu_usage, info.usagePercent?.let { "$it %" } ?: unknown)
        cpuUsage.progress = info.usagePercent ?: 0
        // Cleared first, so repeated show calls leave only one details view.
        informationCard.removeAllViews()
        informationCard.addView(
            TextView(context).apply {
                val padding = (16 * context.resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
                text = context.getString(R.string.devicecare_cpu_details, info.cores, info.abi, info.hardware ?: unknown)
            },
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
        )
    }
}
