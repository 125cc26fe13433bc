/*
 * Backs preference screens with the "soundwave" SharedPreferences file, forwarding each boolean,
 * int and string get or put to it. Writes go through apply, so they reach disk asynchronously. The
 * file is looked up on every access, which needs AppHolder.application already set, or
 * checkNotNull throws IllegalStateException.
 */
package unnamed

import android.content.SharedPreferences
import androidx.preference.PreferenceDataStore

/** The sound wave settings (effects, equalizer, modes), kept in their own preferences file. */
object SoundWaveSharedPreferences : PreferenceDataStore() {
    const val GLOBAL_MODE = "sw_global_mode"
    const val LOW_LATENCY = "sw_low_latency"

    private val prefs: SharedPreferences
        get() = checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." }
            .getSharedPreferences("soundwave", 0)

    override fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    override fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    override fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    override fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    override fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    override fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
}
