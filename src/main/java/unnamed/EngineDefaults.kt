package unnamed

import androidx.preference.PreferenceManager
import org.chromium.base.ContextUtils

/** The browser engine's settings as the app stores them. */
object EngineDefaults {
    const val USER_AGENT_PRESET = "webview_user_agent"
    const val CUSTOM_USER_AGENT = "webview_custom_user_agent"

    /** The user agent setting: a preset ("default", "chrome", "opera", "desktop", "custom") and a custom text. */
    val userAgentSource: UserAgentSource
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplicationContext())
            val preset = prefs.getString(USER_AGENT_PRESET, "default")
            return UserAgentSource(prefs.getString(CUSTOM_USER_AGENT, null), preset == "custom", preset)
        }

    data class UserAgentSource(val userAgent: String?, val customUserAgentEnabled: Boolean, val userAgentPreset: String?)
}
