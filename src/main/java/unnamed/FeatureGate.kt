package unnamed

import android.content.Context

/**
 * Sections and rows of the settings switched off for an app id, as stored in the "settings_gates"
 * preferences ("<app id>:<key>" = false). [hidden] is the answer for a key with no entry.
 */
object FeatureGate {
    fun isSectionEnabled(key: String, appId: String, hidden: Boolean): Boolean = read(key, appId, hidden)

    fun isPreferenceEnabled(key: String, appId: String, hidden: Boolean): Boolean = read(key, appId, hidden)

    private fun read(key: String, appId: String, hidden: Boolean): Boolean {
        val prefs = AppRuntime.application?.getSharedPreferences("settings_gates", Context.MODE_PRIVATE)
        return prefs?.takeIf { it.contains("$appId:$key") }?.getBoolean("$appId:$key", true) ?: !hidden
    }
}
