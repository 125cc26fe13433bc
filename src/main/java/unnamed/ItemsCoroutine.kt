/*
 * Collects the preference store's change stream and, on each emission, copies the stored values
 * into five sliders and five switches of the bound layout. The sheet's updatingFromState flag is
 * set to true for the whole refresh and back to false after it, which marks these writes as coming
 * from state.
 */
package unnamed

import android.widget.CompoundButton
import com.google.android.material.slider.Slider
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Keeps the sliders and switches of the metrics sheet on the saved settings. */
class ItemsCoroutine(
    private val sheet: GameBoosterPluginSheet,
    @Suppress("UNUSED_PARAMETER") rows: List<*>,
    private val binding: SetupWelcomeBinding,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val prefs = GameBoosterModule.prefsLazy.value
        // Keys are the setting indices passed to showSlider; they are not contiguous, so each view
        // is paired with its index explicitly.
        val sliders = mapOf(0 to binding.cornerSlider, 1 to binding.verticalSlider, 12 to binding.intervalSlider, 13 to binding.sizeSlider, 14 to binding.opacitySlider)
        val switches = mapOf(
            0 to binding.boldSwitch, 1 to binding.verticalLayoutSwitch, 6 to binding.compactSwitch,
            7 to binding.edgeLeftSwitch, 8 to binding.bottomSwitch,
        )
        // collect suspends for as long as the stream keeps emitting, so this loop ends only when
        // the coroutine is cancelled or the stream completes.
        prefs.changes.collect {
            sheet.updatingFromState = true
            for ((slider, view) in sliders) prefs.showSlider(view as Slider, slider)
            // prefs.switch(n) gives the stored boolean for index n; for example, index 6 drives
            // compactSwitch.
            for ((switch, view) in switches) (view as CompoundButton).isChecked = prefs.switch(switch)
            sheet.updatingFromState = false
        }
    }
}
