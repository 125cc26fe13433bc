/*
 * Turns the hub's app list into tiles when invoked as a suspend function with a coroutine scope.
 */
package unnamed

import android.content.Context
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The hub's tiles: the shown apps, in the user's order, with their names. */
class AppListLoader(
    private val context: Context,
    private val isModernUi: Boolean,
    private val uiApps: List<*>,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> List<MainHubUiModel> {
    /**
     * The elements must be Pair<App, Boolean>; any other type fails when read. Only pairs whose
     * flag is true are kept, so every tile is built as shown.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): List<MainHubUiModel> =
        (uiApps as List<Pair<MainHubUiModel.App, Boolean>>).filter { it.second }
            .map { (app, shown) -> MainHubUiModel(app, context.getString(app.labelRes), shown) }
}
