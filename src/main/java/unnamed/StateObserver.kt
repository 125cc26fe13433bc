package unnamed

import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.torlelio.superapp.product.soundwave.v2.home.HomeFragment

/** Shows the sound state on the home screen: the mode switches, low latency's availability, processing. */
class StateObserver(private val fragment: HomeFragment, @Suppress("UNUSED_PARAMETER") continuation: Any?, @Suppress("UNUSED_PARAMETER") kind: Byte) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = fragment.viewModel
        scope.launch {
            viewModel.globalMode.collect { on ->
                val binding = fragment.binding ?: return@collect
                fragment.suppressGlobalModeCallback = true
                (binding.globalMode as Switch).isChecked = on
                fragment.suppressGlobalModeCallback = false
                (binding.globalModePreference as TextView).setText(if (on) R.string.sw_global_mode_on else R.string.sw_global_mode_off)
            }
        }
        scope.launch {
            viewModel.lowLatencyMode.collect { on ->
                val binding = fragment.binding ?: return@collect
                fragment.suppressLowLatencyCallback = true
                (binding.lowLatency as Switch).isChecked = on
                fragment.suppressLowLatencyCallback = false
            }
        }
        scope.launch { viewModel.lowLatencyAvailable.collect { if (fragment.binding != null) fragment.updateLowLatencyState(it) } }
        scope.launch {
            viewModel.powerOn.collect { on ->
                val binding = fragment.binding ?: return@collect
                (binding.processingText as TextView).setText(if (on) R.string.sw_processing_on else R.string.sw_processing_off)
            }
        }
    }
}
