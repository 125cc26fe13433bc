/*
 * Splits a dotted version into major, minor and patch, and grades it by its major number into an
 * OS generation.
 */
package unnamed

import com.torlelio.os.api.model.OsGeneration

/** Parses "major.minor.patch" runtime versions. */
object Versions {
    class Version(val major: Int, val minor: Int, val patch: Int) {
        val generation: OsGeneration
            get() = when {
                // Checked from the top: a major of 12 and up is MODERN, 10 and 11 are COMPAT, and
                // anything lower is LEGACY.
                major >= 12 -> OsGeneration.MODERN
                major >= 10 -> OsGeneration.COMPAT
                else -> OsGeneration.LEGACY
            }

        fun displayText(): String = "$major.$minor.$patch"
    }

    fun parse(text: String): Version {
        // Missing or non-numeric parts become 0, e.g. "11.x" parses as 11.0.0 and "" as 0.0.0.
        // Parts after the third are ignored.
        val parts = text.split('.').map { it.trim().toIntOrNull() ?: 0 }
        return Version(parts.getOrElse(0) { 0 }, parts.getOrElse(1) { 0 }, parts.getOrElse(2) { 0 })
    }
}
