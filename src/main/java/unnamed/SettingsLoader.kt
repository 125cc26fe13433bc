/*
 * A coroutine block for the sound settings. It looks up the two switches and the volume and about
 * rows, stores them in the fragment's fields, and then calls initPreferences.
 */
package unnamed

import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import kotlinx.coroutines.CoroutineScope
import com.torlelio.superapp.product.soundwave.v2.settings.SoundWaveSettingsFragment

/** Finds the sound settings' rows, then lets the screen wire and fill them. */
class SettingsLoader(private val fragment: SoundWaveSettingsFragment, @Suppress("UNUSED_PARAMETER") continuation: Any?, @Suppress("UNUSED_PARAMETER") kind: Byte) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.globalModePreference = fragment.findPreference<SwitchPreferenceCompat>(SoundWaveSharedPreferences.GLOBAL_MODE)
        fragment.lowLatencyPreference = fragment.findPreference<SwitchPreferenceCompat>(SoundWaveSharedPreferences.LOW_LATENCY)
        fragment.volumePreference = fragment.findPreference<Preference>("sw_media_volume")
        fragment.aboutPreference = fragment.findPreference<Preference>("sw_about")
        // initPreferences runs last, so the fields are already set when it reads them. A key
        // missing from the screen leaves its field null.
        fragment.initPreferences()
    }
}
