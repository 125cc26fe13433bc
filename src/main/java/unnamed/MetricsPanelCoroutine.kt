/*
 * Collects the game booster prefs' changes and on each one re-marks every swatch, so only swatches
 * matching the saved colour stay selected.
 */
package unnamed

import android.view.View
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Marks the saved swatch of the metrics sheet as selected: kind 0 the background colour, 1 the text colour. */
class MetricsPanelCoroutine(
    @Suppress("UNUSED_PARAMETER") sheet: GameBoosterPluginSheet,
    private val swatches: Map<*, *>,
    @Suppress("UNUSED_PARAMETER") binding: SetupWelcomeBinding,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val prefs = GameBoosterModule.prefsLazy.value
        // Kind 0 reads saved value 1 and any other kind reads value 0.
        val valueKind = if (kind.toInt() == 0) 1 else 0
        prefs.changes.collect {
            // Every swatch equal to the saved value is selected, even if several match.
            for ((view, color) in swatches) (view as View).isSelected = color == prefs.value(valueKind)
        }
    }
}
