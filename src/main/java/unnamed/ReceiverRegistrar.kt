package unnamed

import android.app.Activity
import android.content.Intent
import android.view.Menu
import com.quanoro.tvsearch.R

/** Toolbar actions that open the app's promotion screens. */
object ReceiverRegistrar {
    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) =
        androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, requestCode)

    /** Offers the TV app install only away from a TV. */
    @JvmStatic
    fun register(activity: Activity, menu: Menu) {
        menu.findItem(R.id.action_install_tv_app)?.isVisible = !DeviceUtils.isTelevision(activity)
    }

    @JvmStatic
    fun handleAction(activity: Activity, itemId: Int): Boolean {
        if (itemId != R.id.action_install_tv_app) return false
        activity.startActivity(Intent().setClassName(activity, "com.torlelio.superapp.shared.promotion.v2.install.InstallTvAppActivity"))
        return true
    }
}
