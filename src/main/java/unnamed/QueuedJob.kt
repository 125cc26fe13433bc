package unnamed

import kotlinx.coroutines.CoroutineScope

class QueuedJob(
    private val queue: RequestQueue,
    private val request: UrlRequest,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = queue.run(request)
}
