/*
 * Keeps one equalizer band's slider in step with a flow of gain levels. Invoking the task starts
 * collecting the StateFlow, which never completes on its own, so it runs until its coroutine is
 * cancelled.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import com.torlelio.superapp.product.soundwave.v2.equalizer.EqualizerSheet

/** Shows band [index]'s gain on its slider whenever it changes. */
class BandCollector(
    private val band: StateFlow<Int>,
    private val sheet: EqualizerSheet,
    private val index: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit, EffectCollector.Owner {
    override suspend fun invoke(scope: CoroutineScope) = onCollect(0, null)

    override suspend fun onCollect(kind: Int, argument: Any?) {
        band.collect { level ->
            val slider = sheet.bandViews.getOrNull(index)?.slider ?: return@collect
            // Clamping keeps the value within valueFrom..valueTo, e.g. a level of 20 shows as 15
            // on a -15..15 slider.
            slider.value = level.toFloat().coerceIn(slider.valueFrom, slider.valueTo)
        }
    }
}
