/*
 * On each change of the game booster prefs, compares the saved metric order with the rows' current
 * order in metricOrder and, when they differ, reorders the rows.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Keeps the metric rows of the metrics sheet in the saved order. */
class MetricsCoroutine(
    @Suppress("UNUSED_PARAMETER") sheet: GameBoosterPluginSheet,
    private val metricOrder: LinearLayout,
    @Suppress("UNUSED_PARAMETER") binding: SetupWelcomeBinding,
    private val rows: Map<MetricType, View>,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val prefs = GameBoosterModule.prefsLazy.value
        prefs.changes.collect {
            // Metrics with no row are left out.
            val order = MetricType.order(prefs).mapNotNull { rows[it] }
            if (order == rows.values.filter { it.parent === metricOrder }.sortedBy { metricOrder.indexOfChild(it) }) return@collect
            order.forEach { metricOrder.removeView(it) }
            // Removing all first and then appending in order puts the rows after any other
            // children of the layout.
            order.forEach { metricOrder.addView(it) }
        }
    }
}
