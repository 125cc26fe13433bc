/*
 * Static wrappers of flowOn for Java callers; all three methods give the same result.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

/** Flow helpers. */
object FlowUtils {
    /** [flow]'s work runs on [dispatcher]. */
    @JvmStatic
    fun <T> flowOn(flow: Flow<T>, dispatcher: CoroutineDispatcher): Flow<T> = flow.flowOn(dispatcher)

    /**
     * Same as flowOn, under another name.
     */
    @JvmStatic
    fun <T> onDispatcher(flow: Flow<T>, dispatcher: CoroutineDispatcher): Flow<T> = flowOn(flow, dispatcher)

    @JvmStatic
    fun <T> N(flow: Flow<T>, dispatcher: CoroutineDispatcher): Flow<T> = flowOn(flow, dispatcher)
}
