/*
 * One shared coroutine context for work: the IO dispatcher.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

object WorkContext {
    val instance: CoroutineContext = Dispatchers.IO
}
