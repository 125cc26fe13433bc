/*
 * Runs a downloads row action chosen by its id. Opening takes the whole item; every other action
 * takes the download's id string and runs only from the yes button of a confirmation dialog built
 * by confirm.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.superapp.product.quicksearch.v2.download.screen.DownloadsActivity
import kotlinx.coroutines.launch
import java.io.File

/**
 * The downloads rows' actions, named after the screen functions they stand for: 6 openDownloadedFile,
 * 8 showCancelConfirmationDialog, 10 showDeleteConfirmationDialog, 12 showMoveToLockedDialog,
 * 14 showMoveToPublicDialog.
 */
class ActivityFunctionReference(
    @Suppress("UNUSED_PARAMETER") arity: Int,
    private val activity: DownloadsActivity,
    @Suppress("UNUSED_PARAMETER") owner: Class<*>,
    @Suppress("UNUSED_PARAMETER") name: String,
    @Suppress("UNUSED_PARAMETER") signature: String,
    @Suppress("UNUSED_PARAMETER") flags: Int,
    private val id: Int,
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        // An id other than 6, 8, 10, 12 or 14 does nothing.
        when (id) {
            6 -> open(arg as DownloadItem)
            8 -> confirm(R.string.downloads_cancel_title, R.string.downloads_cancel_msg) {
                DownloadService.get(activity).cancel(arg as String)
            }
            10 -> confirm(R.string.downloads_delete_title, R.string.downloads_delete_msg) {
                // The delete runs in the screen's lifecycle scope. A null repository skips it.
                activity.lifecycleScope.launch { activity.downloadsRepository?.delete(arg as String) }
            }
            // Moving into the locked folder first needs ensureAccess to return true; otherwise no
            // dialog appears.
            12 -> if (activity.getLockState().ensureAccess(false)) {
                confirm(R.string.downloads_move_locked_title, R.string.downloads_move_locked_msg) { move(arg as String, FolderType.LOCKED) }
            }
            14 -> confirm(R.string.downloads_move_public_title, R.string.downloads_move_public_msg) {
                move(arg as String, FolderType.PUBLIC)
            }
        }
    }

    private fun move(id: String, folder: FolderType) = activity.lifecycleScope.launch {
        // The snackbar shows only when moveTo reports true. A false result or a null repository
        // stays silent.
        if (activity.downloadsRepository?.moveTo(id, folder) == true) {
            activity.showSnackbar(activity.getString(
                if (folder == FolderType.LOCKED) R.string.downloads_moved_locked else R.string.downloads_moved_public))
        }
    }

    private fun confirm(title: Int, message: Int, onYes: () -> Unit) {
        AlertDialogBuilder(activity)
            .setTitle(activity.getString(title))
            .setMessage(activity.getString(message))
            .setNegativeButton(activity.getString(R.string.download_dialog_cancel), DismissClickListener(2))
            .setPositiveButton(activity.getString(R.string.download_dialog_yes), AcceptClickListener(onYes, 9))
            .show()
    }

    private fun open(item: DownloadItem) {
        val file = File(item.filePath)
        // An unfinished download and a file missing on disk both end in the open-failed snackbar.
        if (!item.isComplete || !file.exists()) {
            activity.showSnackbar(activity.getString(R.string.downloads_open_failed))
            return
        }
        // The authority is the package name plus .downloads, which must match a declared
        // FileProvider. The read grant lets the viewer open the content URI.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".downloads", file)
        // With no known MIME type the wildcard type is used, so any viewer can be offered.
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, item.mimeType ?: "*/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // When no app can view the file, the user gets the same open-failed snackbar as for a
        // missing file.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            activity.showSnackbar(activity.getString(R.string.downloads_open_failed))
        }
    }
}
