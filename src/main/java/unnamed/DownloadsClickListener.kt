package unnamed

import android.content.Intent
import android.view.View
import com.torlelio.superapp.product.quicksearch.v2.download.locked.LockedDownloadsActivity
import com.torlelio.superapp.product.quicksearch.v2.download.screen.DownloadsActivity

/** 0: the locked view's unlock button; 1: the locked folder entry, which opens it with the premium plan. */
class DownloadsClickListener(private val activity: DownloadsActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) {
            activity.authenticate()
        } else if (activity.getLockState().ensureAccess(false)) {
            activity.startActivity(Intent(activity, LockedDownloadsActivity::class.java))
        }
    }
}
