/*
 * One shared handle on the Default dispatcher for CPU-bound coroutines.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object SharedDispatcher {
    val instance: CoroutineDispatcher = Dispatchers.Default
}
