package unnamed

import android.content.Context
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Reads whether locked downloads are set up (a PIN is stored). */
class ContextTask(
    @Suppress("UNUSED_PARAMETER") context: Context,
    continuation: Continuation<*>?,
    id: Byte,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = Defaults.getString("locked_downloads_pin", "").isNotBlank()
}
