package unnamed

import android.content.Context

/** The release channel the user joined, kept in the app settings; RELEASE until one is joined. */
enum class ReleaseChannel {
    RELEASE,
    BETA,
    ALPHA;

    companion object {
        fun current(): ReleaseChannel {
            val stored = AppRuntime.application?.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                ?.getString("release_channel", null)
            return entries.firstOrNull { it.name == stored } ?: RELEASE
        }
    }
}
