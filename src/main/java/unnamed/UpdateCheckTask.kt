/*
 * A coroutine that builds the summary for one About row, then sets it on the main dispatcher. id 1
 * formats the version name, or an empty one if absent, with the long version code. Any other id
 * lowercases the runtime status name, turns underscores into spaces and capitalises the first
 * letter.
 */
package unnamed

import com.quanoro.tvsearch.R
import com.torlelio.os.TorlelioOs
import com.torlelio.superapp.shared.settings.v2.screen.general.AboutSettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fills in a version row of the About page: 1 the app's version, 2 the state of Torlelio OS. */
class UpdateCheckTask(
    private val fragment: AboutSettingsFragment,
    continuation: Continuation<*>?,
    private val id: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A detached fragment leaves the row untouched.
        val context = fragment.context ?: return
        val summary = if (id == 1) {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            context.getString(R.string.settings_about_version_summary, info.versionName ?: "", info.longVersionCode)
        } else {
            TorlelioOs.runtimeState().status.name.lowercase().replace('_', ' ').replaceFirstChar(Char::uppercase)
        }
        withContext(Dispatchers.Main) {
            // id 1 writes summaryPreference and other ids write firstPreference. A row that is
            // null is skipped.
            val row = if (id == 1) fragment.summaryPreference else fragment.firstPreference
            row?.summary = summary
        }
    }
}
