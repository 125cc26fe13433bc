/*
 * Runs one coroutine job for the game booster home, chosen by kind. Kind 0 restores the two
 * switches from the state store once. Kinds 4 and 6 collect flows and refresh fields and the boost
 * button on every value. Any kind other than 0, 4 or 6 takes the last branch, which re-checks
 * storage permission.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.torlelio.nextui.component.Switch
import com.torlelio.superapp.product.gamebooster.v2.dashboard.GameBoosterHomeFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Game booster home jobs: 0 restores the saved switches, 4 follows whether frame generation is
 * offered, 6 follows the boost session, 12 re-checks the permissions each time the screen starts.
 */
class HomeFragmentJob(
    private val fragment: GameBoosterHomeFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind.toInt()) {
            0 -> {
                // Without a view binding there are no switches to set, so the job ends doing
                // nothing.
                val binding = fragment.viewBinding ?: return
                val store = fragment.stateStore
                fragment.switchUpdater.setCheckedSilently(binding.authorizeCapture as Switch, store.frameGeneration)
                fragment.switchUpdater.setCheckedSilently(binding.authorizeStorage as Switch, store.tapCleaner)
                // The two refreshes run after both switches are set, so the views reflect the
                // stored values.
                fragment.updateFrameGenerationUi()
                fragment.syncStoragePermissionSwitch()
            }
            4 -> fragment.stateStore.frameGenerationEnabled.collect { enabled ->
                fragment.frameGenerationEnabled = enabled
                fragment.updateFrameGenerationUi()
                fragment.updateBoostButton()
            }
            6 -> BoostIntegration.running.collect { running ->
                if (running) fragment.boostStarting = false
                // Both a running session and projection data are needed; a running session with
                // null data gives false.
                fragment.frameGenerationActive = running && BoostIntegration.projectionData != null
                fragment.updateBoostButton()
            }
            else -> fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                fragment.syncStoragePermissionSwitch()
            }
        }
    }
}
