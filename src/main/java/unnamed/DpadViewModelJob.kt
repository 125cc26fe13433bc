package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Run when the remote screen finishes: closes the TV session. */
class DpadViewModelJob(private val model: DpadViewModel, completion: Continuation<*>?, private val action: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.connection.disconnect()
    }
}
