/*
 * Wraps a coroutine context in a new CoroutineScope.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

object CoroutineScopes {
    fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}
