package unnamed

import android.app.Activity
import android.content.Intent
import com.quanoro.tvsearch.R

/** Toolbar actions that open the app's promotion screens. */
object ReceiverRegistrar {
    @JvmStatic
    fun handleAction(activity: Activity, itemId: Int): Boolean {
        if (itemId != R.id.action_install_tv_app) return false
        activity.startActivity(Intent().setClassName(activity, "com.torlelio.superapp.shared.promotion.v2.install.InstallTvAppActivity"))
        return true
    }
}
