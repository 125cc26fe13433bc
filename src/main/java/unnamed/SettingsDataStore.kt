/*
 * Sends the preference screens' reads and writes to the app's default shared preferences, which
 * are looked up again on each access. Every put uses apply, so a value is readable at once and
 * written to disk later. The companion holds one shared instance, whose clear wipes every key and
 * whose readInt takes the default before the key.
 */
package unnamed

import android.content.SharedPreferences
import androidx.preference.PreferenceDataStore
import androidx.preference.PreferenceManager

/** The settings screens' store: the app's default preferences, bound on first use. */
class SettingsDataStore : PreferenceDataStore() {
    /**
     * The getter runs on every access, so the store can be created before the application is set.
     * Any read or write before then throws IllegalStateException.
     */
    private val prefs: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(
            checkNotNull(AppRuntime.application) { "Application runtime is not initialized yet." },
        )

    override fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    override fun putStringSet(key: String, values: MutableSet<String>?) = prefs.edit().putStringSet(key, values).apply()

    override fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    override fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    override fun putFloat(key: String, value: Float) = prefs.edit().putFloat(key, value).apply()

    override fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /**
     * Each getter returns the given default when the key has never been stored.
     */
    override fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? = prefs.getStringSet(key, defValues)

    override fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    override fun getLong(key: String, defValue: Long): Long = prefs.getLong(key, defValue)

    override fun getFloat(key: String, defValue: Float): Float = prefs.getFloat(key, defValue)

    override fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    companion object {
        @JvmStatic
        val shared = SettingsDataStore()

        /** Removes every stored setting. */
        @JvmStatic
        fun clear() = shared.prefs.edit().clear().apply()

        // The default comes before the key here, the reverse of getInt.
        @JvmStatic
        fun readInt(defValue: Int, key: String): Int = shared.getInt(key, defValue)
    }
}
