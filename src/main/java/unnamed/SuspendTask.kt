package unnamed

import kotlinx.coroutines.CoroutineScope

/** Extra sound step of newer systems: listens again for the sessions players open. */
class SuspendTask(@Suppress("UNUSED_PARAMETER") kind: Int, @Suppress("UNUSED_PARAMETER") continuation: Any?, @Suppress("UNUSED_PARAMETER") code: Byte) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = AudioSessionMonitor.restart()
}
