/*
 * Polls the low storage screen's free space. The loop lives in the caller's scope, waits 2 seconds
 * before each refresh, and ends once that scope is cancelled.
 */
package unnamed

import com.torlelio.superapp.app.storage.presentation.LowStorageActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** While the low storage screen lives, re-reads the free space every 2 seconds. */
class ActivityTask(
    private val activity: LowStorageActivity,
    private val continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            // delay throws on cancellation, so the loop can end here without a last refresh.
            delay(2_000L)
            (activity.stateLazy.value as StorageState).refresh()
        }
    }
}
