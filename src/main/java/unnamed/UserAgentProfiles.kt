/*
 * Builds the user agent and client hints for a preset. Custom text wins first. The chrome and
 * opera presets get a mobile Chrome string with brand hints, and desktop gets a Linux desktop
 * string without hints. Any other preset keeps the engine's own text, or the mobile string when
 * the engine gives none, with only the Chromium brand. The hinted helper turns the Chrome version
 * into the hints JSON that goes with each mobile profile.
 */
package unnamed

import android.content.Context
import android.os.Build
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the user agent of a preset: "default" (the engine's own), "chrome", "opera", "desktop" or
 * "custom" (the user's text).
 */
object UserAgentProfiles {
    private const val OPERA_VERSION = "84.0.0.0"

    @Suppress("UNUSED_PARAMETER")
    fun create(
        context: Context,
        customUserAgent: String?,
        customUserAgentEnabled: Boolean,
        preset: String?,
        engine: EngineKind,
        chromeVersion: String?,
        engineUserAgent: String?,
    ): UserAgentOverride {
        val version = chromeVersion ?: "124.0.0.0"
        val mobile = "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/$version Mobile Safari/537.36"
        if (customUserAgentEnabled || preset == "custom") {
            // Custom is used when switched on or chosen as the preset. A null or blank custom text
            // falls back to the engine's own user agent, which is sent without client hints
            // ("{}").
            return UserAgentOverride(customUserAgent?.takeIf { it.isNotBlank() } ?: engineUserAgent, "custom", false, "{}")
        }
        // The else branch covers "default", a null preset and any unknown name.
        return when (preset) {
            "chrome" -> hinted(mobile, "android_chrome", version, "Google Chrome" to version)
            "opera" -> hinted("$mobile OPR/$OPERA_VERSION", "android_opera", version, "Opera" to OPERA_VERSION)
            "desktop" -> UserAgentOverride(
                "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/$version Safari/537.36",
                "desktop", false, "{}",
            )
            else -> hinted(engineUserAgent ?: mobile, "android_quick_search", version, null)
        }
    }

    /** A mobile profile with its client hints: the Chromium brand, the product's, Android. */
    private fun hinted(userAgent: String, profile: String, version: String, brand: Pair<String, String>?): UserAgentOverride {
        val major = version.substringBefore('.')
        val brands = JSONArray().put(JSONObject().put("brand", "Chromium").put("version", major))
        // A product brand uses its own major, so Opera lists "84" beside Chromium's Chrome major.
        if (brand != null) brands.put(JSONObject().put("brand", brand.first).put("version", brand.second.substringBefore('.')))
        val hints = JSONObject()
            .put("brands", brands)
            .put("fullVersion", version)
            .put("platform", "Android")
            .put("platformVersion", Build.VERSION.RELEASE)
            .put("model", Build.MODEL)
            .put("mobile", true)
        return UserAgentOverride(userAgent, profile, true, hints.toString())
    }
}
