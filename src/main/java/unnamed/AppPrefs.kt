package unnamed

import android.content.Context
import android.content.SharedPreferences

/** The app's own preferences, by key. */
class AppPrefs(private val prefs: SharedPreferences) {
    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getLong(key: String, default: Long): Long = prefs.getLong(key, default)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    companion object {
        @JvmStatic
        val instance: AppPrefs
            get() = AppPrefs(AppRuntime.application!!.getSharedPreferences("app_prefs", Context.MODE_PRIVATE))
    }
}
