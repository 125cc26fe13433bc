/*
 * Wraps kotlinx CoroutineScope creation and cancellation so callers make and cancel scopes through
 * one object.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

object ScopeFactory {
    fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    fun cancel(scope: CoroutineScope, cause: kotlinx.coroutines.CancellationException?) = scope.cancel(cause)
}
