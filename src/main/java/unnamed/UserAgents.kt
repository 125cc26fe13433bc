/*
 * Reads the stored custom text from the default shared preferences and hands it to
 * UserAgentProfiles, with desktop mode replacing the preset. A suffix is then appended to whatever
 * text comes back.
 */
package unnamed

import android.content.Context
import androidx.preference.PreferenceManager

/** Resolves the user agent a surface sends from the user's preset, desktop mode and suffix. */
object UserAgents {
    fun resolve(
        context: Context,
        preset: String?,
        requestDesktopSite: Boolean,
        suffix: String?,
        engine: UserAgentEngine,
        chromeVersion: String?,
        engineUserAgent: String?,
    ): UserAgentOverride {
        val custom = PreferenceManager.getDefaultSharedPreferences(context).getString(EngineDefaults.CUSTOM_USER_AGENT, null)
        // Custom is switched on from the original preset, not the desktop-replaced one, so a
        // custom preset still wins over desktop mode.
        val chosen = UserAgentProfiles.create(
            context, custom, preset == "custom", if (requestDesktopSite) "desktop" else preset, engine, chromeVersion, engineUserAgent,
        )
        // A non-blank suffix follows after one space, e.g. "…Safari/537.36" with "X" gives
        // "…Safari/537.36 X". A null user agent stays null, and a blank suffix adds nothing.
        val text = chosen.userAgent?.let { ua -> suffix?.takeIf { it.isNotBlank() }?.let { "$ua $it" } ?: ua }
        return chosen.copy(userAgent = text)
    }
}
