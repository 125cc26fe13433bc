package unnamed

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

object ContinuationUtils {
    /** Resumes [continuation] unless it was cancelled or resumed already. */
    @JvmStatic
    fun <T> resumeSafely(continuation: CancellableContinuation<T>, value: T) {
        if (continuation.isActive) continuation.resume(value)
    }
}
