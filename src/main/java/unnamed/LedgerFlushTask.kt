/*
 * A coroutine body that calls the ledger's flush, passing along the completion flag it was built
 * with.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Flushes the current quota ledger. */
class LedgerFlushTask(
    private val completion: Boolean,
    private val ledger: QuotaLedger,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = ledger.flush(completion)
}
