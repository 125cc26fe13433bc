package unnamed

import com.torlelio.superapp.shared.settings.v2.screen.general.AboutSettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Sets up the About page: its rows and listeners, then the device summary. */
class AboutViewTask(
    private val fragment: AboutSettingsFragment,
    continuation: Continuation<*>?,
    id: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.startupSequentially()
        fragment.loadSummary(fragment.requireContext())
    }
}
