package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/** Saves the normal tabs after one was closed. */
class ContextJob(
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = TabRepository.restore(context)
}
