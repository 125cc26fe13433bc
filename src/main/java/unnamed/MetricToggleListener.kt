package unnamed

import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet
import kotlin.coroutines.Continuation

/** Saves a toggle of one metric of the metrics sheet: 7 latency, 8 cpu, 9 gpu, 10 ram. */
class MetricToggleListener(
    @Suppress("UNUSED_PARAMETER") sheet: GameBoosterPluginSheet,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Byte,
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(enabled: Boolean) {
        val metric = MetricType.ALL[kind - 6]
        GameBoosterModule.prefsLazy.value.putBoolean(metric.key, enabled)
    }
}
