/*
 * A suspending block that redraws the plugin sheet's preview whenever the game booster preferences
 * report a change, for the plugin named in the sheet's arguments.
 */
package unnamed

import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Keeps the plugin sheet's preview on the saved settings of the sheet's plugin. */
class PreviewCoroutine(
    private val sheet: GameBoosterPluginSheet,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val prefs = GameBoosterModule.prefsLazy.value
        // Without a "kind" argument the crosshair plugin is shown.
        val plugin = sheet.requireArguments().getString("kind", "crosshair")
        // Suspends for as long as the flow emits; when previewView is null, that update is
        // skipped.
        prefs.changes.collect { sheet.previewView?.show(plugin, prefs) }
    }
}
