/*
 * A coroutine body that looks up the Follow us page's eight network preference rows by key, stores
 * each in the page's own fields, and then calls the page's refreshPreferences.
 */
package unnamed

import com.torlelio.superapp.shared.settings.v2.screen.general.FollowUsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Finds the Follow us page's network rows, then binds them to the remote config. */
class ViewSetupTask(
    private val fragment: FollowUsFragment,
    continuation: Continuation<*>?,
    kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(fragment) {
            whatsappPreference = findPreference("follow_us_whatsapp")
            signalPreference = findPreference("follow_us_signal")
            xPreference = findPreference("follow_us_x")
            threadsPreference = findPreference("follow_us_threads")
            instagramPreference = findPreference("follow_us_instagram")
            facebookPreference = findPreference("follow_us_facebook")
            tiktokPreference = findPreference("follow_us_tiktok")
            youtubePreference = findPreference("follow_us_youtube")
            // This runs only after every row is assigned. A key the screen lacks leaves its field
            // null, because findPreference returns null for it.
            refreshPreferences()
        }
    }
}
