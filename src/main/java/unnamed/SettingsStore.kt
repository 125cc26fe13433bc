package unnamed

import android.content.Context
import android.content.SharedPreferences

/** The app's own settings, kept in the "app_settings" preferences. */
class SettingsStore(private val prefs: () -> SharedPreferences?) {
    fun putBoolean(key: String, value: Boolean) {
        prefs()?.edit()?.putBoolean(key, value)?.apply()
    }

    fun getBoolean(key: String, default: Boolean): Boolean = prefs()?.getBoolean(key, default) ?: default

    /** Whether the premium feature [source] is unlocked by a purchase. */
    fun get(source: CustomizationSource): Boolean = FeatureFlags3.instance.entitlements.isUnlocked(source)

    companion object {
        @JvmStatic
        val shared = SettingsStore {
            AppRuntime.application?.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        }
    }
}
