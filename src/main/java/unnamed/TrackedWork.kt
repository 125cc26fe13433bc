package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation

/** Counts routed work in flight on its lane and records how long it took. */
class TrackedWork(
    private val counter: AtomicInteger,
    private val router: OsRuntime.Router,
    private val lane: Lane,
    val spec: WorkSpec,
    private val startNanos: Long,
    private val block: suspend () -> Any?,
    completion: Continuation<*>?,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        counter.incrementAndGet()
        try {
            return block()
        } finally {
            counter.decrementAndGet()
            router.lastDurationNanos[lane] = System.nanoTime() - startNanos
        }
    }
}
