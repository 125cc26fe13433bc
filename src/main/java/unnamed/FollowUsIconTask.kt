/*
 * Turns eight network links into handles with FollowUsFragment.parseHandle on the coroutine's
 * current dispatcher, then switches to the main dispatcher to write them as the rows' summaries.
 */
package unnamed

import com.torlelio.superapp.shared.settings.v2.screen.general.FollowUsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/** Works out each network's account handle from its link and shows it under that row (no link: no handle). */
class FollowUsIconTask(
    private val fragment: FollowUsFragment,
    private val whatsappUrl: String?,
    private val signalUrl: String?,
    private val xUrl: String?,
    private val threadsUrl: String?,
    private val instagramUrl: String?,
    private val facebookUrl: String?,
    private val tiktokUrl: String?,
    private val youtubeUrl: String?,
    continuation: Continuation<*>?,
    kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This list and the preference list below must keep the same order: handles[i] goes to the
        // i-th row, so whatsapp pairs with whatsappPreference and youtube, at index 7, with
        // youtubePreference.
        val handles = listOf(
            "whatsapp" to whatsappUrl, "signal" to signalUrl, "x" to xUrl, "threads" to threadsUrl,
            "instagram" to instagramUrl, "facebook" to facebookUrl, "tiktok" to tiktokUrl, "youtube" to youtubeUrl,
        ).map { (network, url) -> FollowUsFragment.parseHandle(network, url) }
        // Preference rows are touched only inside this block; a null row is skipped by the safe
        // call and its handle is dropped.
        withContext(AppDispatchers.main) {
            with(fragment) {
                listOf(
                    whatsappPreference, signalPreference, xPreference, threadsPreference,
                    instagramPreference, facebookPreference, tiktokPreference, youtubePreference,
                ).forEachIndexed { i, row -> row?.summary = handles[i] }
            }
        }
    }
}
