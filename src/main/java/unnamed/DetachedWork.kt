package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Runs routed work as the body of a coroutine started in the router's scope. */
class DetachedWork(
    id: Byte,
    private val work: suspend () -> Any?,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = work()
}
