package unnamed

import android.content.Context
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet
import kotlin.coroutines.Continuation

/** Saves a toggle of the FPS reading of the metrics sheet. */
class MetricsPoll(
    @Suppress("UNUSED_PARAMETER") sheet: GameBoosterPluginSheet,
    @Suppress("UNUSED_PARAMETER") context: Context,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(enabled: Boolean) {
        GameBoosterModule.prefsLazy.value.putBoolean(MetricType.FPS.key, enabled)
    }
}
