package unnamed

import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.download.screen.DownloadsActivity

/** Row and PIN actions of the downloads screen: 0 pause, 1 resume (by download id), 4 a PIN that is not 4 to 8 digits. */
class DownloadsItemAction(private val activity: DownloadsActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> DownloadService.get(activity).pause(arg as String)
            1 -> DownloadService.get(activity).resume(arg as String)
            4 -> activity.showSnackbar(activity.getString(R.string.locked_downloads_pin_invalid))
        }
    }
}
