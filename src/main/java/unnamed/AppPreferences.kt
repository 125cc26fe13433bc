/*
 * Holds a single wrapper around the default SharedPreferences. The companion's static reads create
 * it from AppHolder's application when init has not run yet.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/** The app's default preferences. init() binds them; the static reads bind them on first use. */
class AppPreferences private constructor(val store: Store) {

    class Store(val preferences: SharedPreferences) {
        val prefs: SharedPreferences get() = preferences
    }

    /**
     * A stored null is turned into the default, so the result is never null.
     */
    fun getString(key: String, defaultValue: String): String = store.preferences.getString(key, defaultValue) ?: defaultValue

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = store.preferences.getBoolean(key, defaultValue)

    /**
     * apply() saves in the background; a following read in this process already sees the new
     * value.
     */
    fun putBoolean(key: String, value: Boolean) = store.preferences.edit().putBoolean(key, value).apply()

    fun getLong(key: String, defaultValue: Long): Long = store.preferences.getLong(key, defaultValue)

    fun putLong(key: String, value: Long) = store.preferences.edit().putLong(key, value).apply()

    companion object {
        // Volatile makes a wrapper published by one thread visible to the others.
        @Volatile
        private var shared: AppPreferences? = null

        @JvmStatic
        fun init(context: Context) {
            if (shared == null) {
                synchronized(this) {
                    // Checked again under the lock, so two threads that both passed the first
                    // check do not each build a wrapper.
                    if (shared == null) {
                        // Uses the application context, so the wrapper holds no activity.
                        shared = AppPreferences(Store(PreferenceManager.getDefaultSharedPreferences(context.applicationContext)))
                    }
                }
            }
        }

        @JvmStatic
        fun getInstance(): AppPreferences {
            shared?.let { return it }
            // Throws IllegalStateException with this message while AppHolder has no application.
            init(checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." })
            // init always leaves shared set, so the non-null assertion holds here.
            return shared!!
        }

        @get:JvmName("instance")
        val instance: AppPreferences
            get() = getInstance()

        fun getString(key: String, defaultValue: String): String = getInstance().getString(key, defaultValue)

        fun getBoolean(key: String, defaultValue: Boolean): Boolean = getInstance().getBoolean(key, defaultValue)

        /** Keeps the activity's screen on while [keepOn], else lets it sleep. */
        @JvmStatic
        fun setFlag(activity: Activity, keepOn: Boolean) = ScreenState.update(activity, keepOn)
    }
}
