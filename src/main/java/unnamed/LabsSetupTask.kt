/*
 * Asks the hosting SettingsActivity to open the Labs detail with the Labs title, then binds four
 * switch preferences to entries in the feature_flags shared preferences file. Each switch starts
 * from FlagReader's value and writes a toggle straight into that file under the flag's key. The
 * bound switches are then stored in the fragment's four labFlagPreference fields by position.
 */
package unnamed

import android.content.Context
import androidx.preference.SwitchPreferenceCompat
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import com.torlelio.superapp.shared.settings.v2.screen.general.LabsSettingsFragment
import com.quanoro.tvsearch.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Sets up the Labs page: each switch shows and sets one experimental feature flag. */
class LabsSetupTask(
    private val fragment: LabsSettingsFragment,
    continuation: Continuation<*>?,
    id: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // When the activity is not a SettingsActivity, the detail call is skipped and the switches
        // are still bound.
        with(fragment) {
            (activity as? SettingsActivity)?.openSettingsDetail(getString(R.string.settings_labs))
            val flags = requireContext().getSharedPreferences("feature_flags", Context.MODE_PRIVATE)
            // mapNotNull drops flags whose preference is missing from the screen, so later
            // switches shift down: if the second preference were absent, the third flag's switch
            // would land at index 1 and be stored in labFlagPreference2.
            val switches = listOf(
                FeatureFlag.localSearchBottomBar,
                FeatureFlag.nextAppAppsSearch,
                FeatureFlag.browserSearchSources,
                FeatureFlag.voice,
            ).mapNotNull { flag ->
                findPreference<SwitchPreferenceCompat>(flag.key)?.apply {
                    // The switch is the flag itself: it is not kept in the settings store.
                    isPersistent = false
                    isChecked = FlagReader.read(flag)
                    // apply writes the value in the background; returning true lets the switch
                    // take its new state.
                    setOnPreferenceChangeListener { _, value ->
                        flags.edit().putBoolean(flag.key, value as Boolean).apply()
                        true
                    }
                }
            }
            // Only positions that exist are assigned; with three switches found,
            // labFlagPreference4 keeps whatever it held before.
            switches.getOrNull(0)?.let { labFlagPreference1 = it }
            switches.getOrNull(1)?.let { labFlagPreference2 = it }
            switches.getOrNull(2)?.let { labFlagPreference3 = it }
            switches.getOrNull(3)?.let { labFlagPreference4 = it }
        }
    }
}
