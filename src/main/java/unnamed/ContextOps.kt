/*
 * Merges two coroutine contexts; elements of second replace elements of first that have the same
 * key.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

object ContextOps {
    fun combine(first: CoroutineContext, second: CoroutineContext): CoroutineContext = first + second
}
