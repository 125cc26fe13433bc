package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Background work of the platform: 19 warms up the given engines, 20 flushes an old ledger. */
class BackgroundTask(
    private val target: Any,
    continuation: Continuation<*>?,
    private val id: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (id) {
            19 -> (target as List<*>).forEach { (it as Job).warmUp() }
            20 -> (target as QuotaLedger).flush(true)
        }
    }
}
