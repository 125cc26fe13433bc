package unnamed

/**
 * The user agent a surface sends: its text, the profile it was made from (e.g. "android_chrome"),
 * whether the profile's client hints go with it, and those hints as JSON.
 */
data class UserAgentOverride(
    val userAgent: String?,
    val profile: String,
    val useClientHints: Boolean,
    val androidClientHintsJson: String,
) {
    /** The text as people read it, the same as [userAgent]. */
    val readableUserAgent: String? get() = userAgent
}
