package unnamed

import android.view.View
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet

/** Move button of a metric in the metrics sheet: moves it [step] places (-1 up, +1 down) in the saved order. */
class MoveClickListener(
    @Suppress("UNUSED_PARAMETER") sheet: GameBoosterPluginSheet,
    private val metric: MetricType,
    private val step: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val prefs = GameBoosterModule.prefsLazy.value
        val order = MetricType.order(prefs).toMutableList()
        val from = order.indexOf(metric)
        val to = from + step
        if (to !in order.indices) return
        order.removeAt(from)
        order.add(to, metric)
        prefs.putString("metrics_order", order.joinToString(",") { it.name })
    }
}
