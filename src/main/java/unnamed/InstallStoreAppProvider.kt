package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/** Opens an app's store page: the store app when there is one, else the page in a browser. */
object InstallStoreAppProvider {
    fun startInstallStoreApp(activity: Activity, link: Uri) {
        val id = link.getQueryParameter("id")
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, link))
        }
    }
}
