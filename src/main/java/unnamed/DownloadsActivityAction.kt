package unnamed

import androidx.lifecycle.lifecycleScope
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.download.screen.DownloadsActivity
import kotlinx.coroutines.launch

/**
 * The downloads screen's actions by [kind]: 0 biometric unlock, 1 biometric fallback to the PIN,
 * 2 the lock state, 3 the folder entry refresh, 4 clear completed, 9 clear all, 6/10 PIN dialog
 * cancelled, 7/11 PIN accepted or created, 8 wrong PIN.
 */
class DownloadsActivityAction(private val activity: DownloadsActivity, private val kind: Int) :
    () -> Any?, AcceptClickListener.Owner {

    override fun invoke(): Any? {
        when (kind) {
            0, 7, 11 -> {
                activity.lockedUnlocked = true
                activity.switchFolder(FolderType.LOCKED)
            }
            1 -> activity.showPinDialog()
            2 -> return LockStateHolder(activity)
            3 -> return DownloadsRefresh(activity)
            4 -> activity.lifecycleScope.launch { activity.downloadsRepository?.clearCompleted() }
            9 -> activity.lifecycleScope.launch {
                activity.downloadsRepository?.clearAll(DownloadService.get(activity))
            }
            6, 10 -> if (activity.isLockedScreen()) activity.finish()
            8 -> activity.showSnackbar(activity.getString(R.string.locked_downloads_pin_wrong))
        }
        return Unit
    }

    override fun onDialogAccept(kind: Int, which: Int) {
        invoke()
    }
}
