/*
 * Handles both device center buttons: kind 1 finishes the activity, and any other kind opens the
 * super app.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

/** The device center's buttons: 0 opens the super app, or its store page when it is not installed; 1 closes. */
class DeviceCenterClickListener(private val activity: Activity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 1) {
            activity.finish()
            return
        }
        // When the package has no launch intent, its store page opens instead; if no app handles
        // the market link, the web store page opens.
        val launch = activity.packageManager.getLaunchIntentForPackage(SUPER_APP)
        val intent = launch ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$SUPER_APP"))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$SUPER_APP")))
        }
    }

    private companion object {
        const val SUPER_APP = "com.torlelio.superapp"
    }
}
