/*
 * Binds the app's default SharedPreferences lazily on first read and caches them. The setter can
 * swap in another store, which every accessor below then reads.
 */
package prefs

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.quanoro.application.AppManager

/** The default preferences of the classic browser's screens (rebound by app.settings.BaseActivity on start). */
object AppPreferences {

    /**
     * Null until the first read or an explicit set.
     */
    private var bound: SharedPreferences? = null

    @JvmStatic
    var preferences: SharedPreferences
        get() = bound ?: PreferenceManager.getDefaultSharedPreferences(AppManager.applicationContext()).also { bound = it }
        set(value) {
            bound = value
        }

    @JvmStatic
    fun preferences(): SharedPreferences = preferences

    @JvmStatic
    fun current(): SharedPreferences = preferences

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean) = preferences.getBoolean(key, defaultValue)

    /**
     * The elvis operator keeps the result non-null for Kotlin callers.
     */
    @JvmStatic
    fun getString(key: String, defaultValue: String): String = preferences.getString(key, defaultValue) ?: defaultValue

    /**
     * apply() writes in the background, but reads right after it already see the new value.
     */
    @JvmStatic
    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()
}
