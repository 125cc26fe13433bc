package unnamed

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Runs a tab's address requests one after another. */
class RequestQueue(@Suppress("UNUSED_PARAMETER") flags: Int) {
    val mutex = Mutex()

    suspend fun run(request: UrlRequest) = mutex.withLock { request.execute() }
}
