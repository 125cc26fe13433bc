package unnamed

import java.util.concurrent.atomic.AtomicReference

/** On cancellation: drops the continuation so no late result resumes it. */
class ReferenceCleaner(private val reference: AtomicReference<*>, private val kind: Int) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = reference.set(null)
}
