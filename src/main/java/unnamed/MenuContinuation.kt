package unnamed

import com.torlelio.superapp.shared.settings.v2.appearance.AppearanceSettingsFragment
import kotlinx.coroutines.CoroutineScope

/** The appearance page's start: loads the saved appearance, then fills the rows. */
class MenuContinuation(private val fragment: AppearanceSettingsFragment, continuation: Any?, private val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.loadAppearance()
        fragment.refreshPreferences()
    }
}
