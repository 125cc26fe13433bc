/*
 * Keeps the enabled features for isEnabled lookups, a router whose maps are concurrent so
 * coroutines on any dispatcher can update them, and a lock-free queue that enqueue appends to.
 * Router.dispatcher returns Dispatchers.IO only for variant 1; 0, 2 and any other value get
 * Default.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex

/** An installed OS runtime: its enabled features, its work router and its job queue. */
class OsRuntime(private val features: Set<OsFeature>, val router: Router = Router()) {
    /**
     * The default scope uses a SupervisorJob, so one failed child coroutine doesn't cancel its
     * siblings or the scope.
     */
    class Router(val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)) {
        val inFlight = ConcurrentHashMap<Lane, AtomicInteger>()
        val lastDurationNanos = ConcurrentHashMap<Lane, Long>()
        val keyLocks = ConcurrentHashMap<String, Mutex>()

        /** Dispatch variants: 0 urgent, 1 IO, 2 everything else. */
        fun dispatcher(variant: Int): CoroutineDispatcher = if (variant == 1) Dispatchers.IO else Dispatchers.Default
    }

    val queue = ConcurrentLinkedQueue<JobRequest>()

    fun isEnabled(feature: OsFeature): Boolean = feature in features

    companion object {
        /**
         * Only appends; nothing here takes requests off the queue or checks their ordering.
         */
        fun enqueue(runtime: OsRuntime, request: JobRequest) {
            runtime.queue.add(request)
        }
    }
}
