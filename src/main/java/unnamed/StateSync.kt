package unnamed

import android.media.AudioManager
import androidx.preference.SeekBarPreference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.torlelio.superapp.product.soundwave.v2.settings.SoundWaveSettingsFragment

/** Reads the saved modes and the media volume off the main thread, then shows them on the settings rows. */
class StateSync(private val fragment: SoundWaveSettingsFragment, @Suppress("UNUSED_PARAMETER") continuation: Any?, @Suppress("UNUSED_PARAMETER") kind: Byte) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val prefs = SoundWaveSharedPreferences
        val global = prefs.getBoolean(SoundWaveSharedPreferences.GLOBAL_MODE, true)
        val lowLatency = prefs.getBoolean(SoundWaveSharedPreferences.LOW_LATENCY, false)
        val audioManager = AudioServices.audioManager
        val volume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        val max = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
        withContext(Dispatchers.Main) {
            fragment.isUpdatingPreferences = true
            fragment.globalModePreference?.isChecked = global
            fragment.lowLatencyPreference?.isChecked = lowLatency
            (fragment.volumePreference as? SeekBarPreference)?.let {
                it.max = max
                it.value = volume
            }
            fragment.aboutPreference?.summary = AppHolder.application?.let { app ->
                app.packageManager.getPackageInfo(app.packageName, 0).versionName
            }
            fragment.isUpdatingPreferences = false
        }
    }
}
