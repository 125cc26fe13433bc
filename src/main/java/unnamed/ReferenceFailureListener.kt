/*
 * Ends the wait on a failed Play services task by resuming the waiting coroutine with null.
 */
package unnamed

import com.google.android.gms.tasks.OnFailureListener
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellableContinuation

/** On failure: resumes the waiting coroutine with null, once. */
class ReferenceFailureListener(
    private val reference: AtomicReference<CancellableContinuation<UpdateResult?>>,
    private val kind: Int,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        // getAndSet(null) lets only the first taker resume the continuation, and a reference
        // already cleared does nothing.
        reference.getAndSet(null)?.let { ContinuationUtils.resumeSafely(it, null) }
    }
}
