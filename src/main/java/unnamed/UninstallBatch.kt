/*
 * Runs after the apps page's uninstall requests. On the IO dispatcher, a queued package that the
 * package manager can no longer find counts as removed. If any are removed, one APP_UNINSTALL
 * history entry stores a plural summary and the comma-separated package names. The selection is
 * then reset and the list refreshed.
 */
package unnamed

import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.devicecare.action.DeviceCareActionDatabase
import com.torlelio.superapp.product.devicecare.v2.apps.AppsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** After the apps page's uninstall queue: the apps now gone are recorded in the action history, and the list reloads. */
class UninstallBatch(
    private val fragment: AppsFragment,
    private val packages: List<String>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A detached fragment ends the job with nothing recorded and no refresh.
        val context = fragment.context?.applicationContext ?: return
        withContext(Dispatchers.IO) {
            // getPackageInfo throws for a package that is not installed, so failure means the
            // package is gone. For example, three queued with one still installed gives two
            // removed.
            val removed = packages.filter { runCatching { context.packageManager.getPackageInfo(it, 0) }.isFailure }
            if (removed.isNotEmpty()) {
                // removed.size is both the plural quantity and the format argument, so 2 picks the
                // form for 2 and prints 2.
                DeviceCareActionDatabase.getInstance(context).actionDao().insert(
                    DeviceCareActionEntry(
                        0, "APP_UNINSTALL",
                        context.resources.getQuantityString(R.plurals.devicecare_history_uninstalled, removed.size, removed.size),
                        removed.joinToString(), System.currentTimeMillis(), null, null,
                    ),
                )
            }
        }
        fragment.selectedPackages = DefaultMenuSet.INSTANCE
        fragment.onRefresh(6, null)
    }
}
