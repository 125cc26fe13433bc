/*
 * kind 0 launches the installed full app by its package name. When there is no launch intent, it
 * falls back to viewing the store URL string. Any other kind views the watch URL.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.mainhub.v2.upgrade.NextAppInfoActivity

/** The upgrade screen's buttons: 0 opens the full app (or its store page), 1 its video. */
class UpgradeClickListener(private val activity: NextAppInfoActivity, private val kind: Byte) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = if (kind.toInt() == 0) {
            activity.packageManager.getLaunchIntentForPackage(FULL_APP)
                ?: Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.superapp_store_url)))
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.superapp_watch_url)))
        }
        // When no activity can handle the intent, the click is swallowed instead of crashing.
        try {
            activity.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
        }
    }

    private companion object {
        const val FULL_APP = "com.torlelio.superapp"
    }
}
