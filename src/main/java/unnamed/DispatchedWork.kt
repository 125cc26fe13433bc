package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.withContext

/** Runs work on the router's dispatcher for its variant (0 urgent, 1 IO, 2 other). */
class DispatchedWork(
    private val router: OsRuntime.Router,
    private val work: suspend () -> Any?,
    completion: Continuation<*>?,
    private val variant: Byte,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? = withContext(router.dispatcher(variant.toInt())) { work() }
}
