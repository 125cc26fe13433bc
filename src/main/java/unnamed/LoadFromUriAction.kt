package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The startup health pulse sent without an installed runtime: it records the request as the latest pulse. */
class LoadFromUriAction(
    private val runtime: OsRuntime?,
    val flags: FlagSource,
    private val request: JobRequest,
    completion: Continuation<*>?,
    id: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (runtime != null) {
            OsRuntime.enqueue(runtime, request)
            return
        }
        ProcessSignals.instance.lastPulse = request
        ProcessSignals.instance.lastPulseAt = System.currentTimeMillis()
    }
}
