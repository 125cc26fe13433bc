package unnamed

import android.view.View
import com.torlelio.superapp.product.quicksearch.v2.download.screen.DownloadsActivity

/** Shows the locked folder entry on the public list, with its premium badge while not bought. */
class DownloadsRefresh(private val activity: DownloadsActivity) : Runnable {
    override fun run() {
        val binding = activity.binding
        val entryShown = !activity.isLockedScreen() && activity.currentFolder == FolderType.PUBLIC &&
            FlagReader.read(LockedFolderFlags.enabled)
        binding.lockedEntry.visibility = if (entryShown) View.VISIBLE else View.GONE
        binding.premiumBadge.visibility =
            if (Entitlements.store.isUnlocked(PremiumFeature.LOCKED_FOLDER)) View.GONE else View.VISIBLE
    }
}
