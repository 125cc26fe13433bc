/*
 * Starts four collectors in the given scope, each mirroring a view model flow onto the effects
 * page: the selected profile tab, the equalizer and effects switches with their hints, and the
 * lock state. It then sets the spatial-sound status once. Each collector skips an update while the
 * fragment has no binding.
 */
package unnamed

import android.media.AudioManager
import android.os.Build
import com.google.android.material.tabs.TabLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.torlelio.superapp.product.soundwave.v2.effects.EffectsFragment

/** Shows the sound state on the effects page: profile tab, switches, hints, lock and spatial sound. */
class CollectorTask(private val fragment: EffectsFragment, @Suppress("UNUSED_PARAMETER") continuation: Any?, @Suppress("UNUSED_PARAMETER") kind: Int) :
    suspend (CoroutineScope) -> Unit {
    /**
     * The launches return at once, so invoke finishes after setting the status while the
     * collectors keep running until the scope is cancelled.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = fragment.viewModel
        scope.launch {
            // Selects the tab whose tag equals the profile, and only when that tab is not already
            // selected, so a matching state does not trigger TabLayout's reselect callback.
            viewModel.state.profile.collect { profile ->
                val tabs = fragment.binding?.profileTabs as? TabLayout ?: return@collect
                (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.firstOrNull { it.tag == profile }?.takeIf { !it.isSelected }?.select()
            }
        }
        scope.launch {
            viewModel.equalizerEnabled.collect { on ->
                val binding = fragment.binding ?: return@collect
                (binding.equalizerSwitch as Switch).isChecked = on
                (binding.equalizerHint as TextView).setText(if (on) R.string.sw_equalizer_hint_on else R.string.sw_equalizer_hint_off)
            }
        }
        scope.launch {
            viewModel.effectsGroupEnabled.collect { on ->
                val binding = fragment.binding ?: return@collect
                (binding.effectsGroupSwitch as Switch).isChecked = on
                (binding.effectsHint as TextView).setText(if (on) R.string.sw_effects_hint_on else R.string.sw_effects_hint_off)
            }
        }
        scope.launch {
            // Any non-null reason locks the effects, and null unlocks them; refreshControlStates
            // then applies the flag to the controls.
            viewModel.blockReason.collect { reason ->
                fragment.effectsLocked = reason != null
                fragment.refreshControlStates()
            }
        }
        // An early return here leaves the collectors launched above running.
        val status = fragment.binding?.spatialCardStatus as? TextView ?: return
        val audioManager = fragment.requireContext().getSystemService(AudioManager::class.java)
        // The Spatializer API exists only from SDK 32, so older devices fall through to the
        // unsupported text.
        val spatializer = if (Build.VERSION.SDK_INT >= 32) audioManager?.spatializer else null
        status.setText(
            when {
                // Immersive level 0 means the device has no spatialization.
                spatializer == null || spatializer.immersiveAudioLevel == 0 -> R.string.sw_spatial_unsupported
                // The on text needs the spatializer to be both enabled and available; otherwise
                // the off text is shown.
                spatializer.isEnabled && spatializer.isAvailable -> R.string.sw_spatial_on
                else -> R.string.sw_spatial_off
            },
        )
    }
}
