/*
 * A suspend block that starts the given browser components when a coroutine runs it; the
 * continuation and flags arguments are ignored.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ComponentsStartJob(
    private val components: BrowserComponentsLoader.Components,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = components.start()
}
