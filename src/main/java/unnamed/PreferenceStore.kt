package unnamed

import androidx.preference.PreferenceManager

/** The reminder switches of device care, kept in the default shared preferences where the reminder checks read them. */
object PreferenceStore {
    @JvmStatic
    val instance: PreferenceStore get() = this

    fun putBoolean(key: String, value: Boolean) {
        val context = checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply()
    }
}
