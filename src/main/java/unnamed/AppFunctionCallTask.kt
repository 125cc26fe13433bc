/*
 * Forwards the function id, context and parameters to the client's call when run as a coroutine
 * body. Whatever response the client returns, including its failure code, is passed back
 * unchanged.
 */
package unnamed

import android.content.Context
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Runs one app function on the client. */
class AppFunctionCallTask(
    private val functionId: String,
    private val client: NextFunctionClient,
    private val context: Context,
    private val parameters: Map<String, Any?>,
    continuation: Continuation<*>?,
    id: Int,
) : suspend (CoroutineScope) -> AppFunctionResponse {
    override suspend fun invoke(scope: CoroutineScope): AppFunctionResponse = client.call(context, functionId, parameters)
}
