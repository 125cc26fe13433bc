/*
 * Looks up one group of rows on the About settings page by preference key and stores each on the
 * fragment. Group 0 takes the product rows, 1 the share row, and anything else the device and
 * version rows.
 */
package unnamed

import com.torlelio.superapp.shared.settings.v2.screen.general.AboutSettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Finds one group of the About page's rows: 0 the product rows, 1 sharing, 2 the app's own rows. */
class BindGroupTask(
    private val fragment: AboutSettingsFragment,
    continuation: Continuation<*>?,
    private val group: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(fragment) {
            // Any group value other than 0 or 1 takes the else branch. findPreference gives null
            // for a key not on the screen, so those fields may stay null.
            when (group) {
                0 -> {
                    firstPreference = findPreference("torlelio_os_version")
                    thirdPreference = findPreference("torlelio_intelligence_version")
                    sixthPreference = findPreference("torlelio_attribution")
                    fourthPreference = findPreference("follow_us")
                }
                1 -> fifthPreference = findPreference("share_app")
                else -> {
                    secondPreference = findPreference("device_info")
                    summaryPreference = findPreference("app_version")
                }
            }
        }
    }
}
