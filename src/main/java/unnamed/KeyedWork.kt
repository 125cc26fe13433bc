package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Runs work under the router's lock for its key, one at a time. */
class KeyedWork(
    private val router: OsRuntime.Router,
    private val key: String,
    private val work: suspend () -> Any?,
    completion: Continuation<*>?,
    id: Byte,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? = router.keyLocks.getOrPut(key) { Mutex() }.withLock { work() }
}
