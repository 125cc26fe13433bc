/*
 * getAndSet(null) hands the continuation to the first call only, and later calls find null and
 * return. The continuation resumes with a copy carrying this handler's isTelevision, or with null
 * once the UpdateAction has been garbage-collected.
 */
package unnamed

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellableContinuation

/** Hands update info to a waiting coroutine, once, while its controller is alive. */
class UpdateResultHandler(
    private val controllerRef: WeakReference<UpdateAction>,
    private val isTelevision: Boolean,
    private val reference: AtomicReference<CancellableContinuation<UpdateResult?>>,
) : (UpdateResult) -> Unit {
    override fun invoke(result: UpdateResult) {
        val continuation = reference.getAndSet(null) ?: return
        ContinuationUtils.resumeSafely(
            continuation,
            if (controllerRef.get() != null) result.copy(isTelevision = isTelevision) else null,
        )
    }
}
