/*
 * Collects the prefs change stream until the scope is cancelled. On each emission it sets every
 * row's switch from its saved metric value, or from the metric's default.
 */
package unnamed

import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Keeps the metric switches of the metrics sheet (rows in [MetricType.ALL] order) on the saved states. */
class ListCoroutine(
    private val sheet: GameBoosterPluginSheet,
    private val rows: List<*>,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val prefs = GameBoosterModule.prefsLazy.value
        prefs.changes.collect {
            // updatingFromState is true only while the switches are being set from saved state.
            sheet.updatingFromState = true
            // Row i reads MetricType.ALL[i], so the rows must not outnumber that list.
            rows.forEachIndexed { index, row ->
                val metric = MetricType.ALL[index]
                (row as MetricRow).toggle.isChecked = prefs.getBoolean(metric.key, metric.shownByDefault)
            }
            sheet.updatingFromState = false
        }
    }
}
