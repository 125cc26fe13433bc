package unnamed

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.torlelio.superapp.product.devicecare.v2.DeviceCareActivity

/** On each destination of device care: its title and navigation icon, the chrome and the toolbar actions. */
class DestinationListener(private val activity: DeviceCareActivity, @Suppress("UNUSED_PARAMETER") kind: Byte) :
    NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val state = ToolbarState(
            activity.resolveTitle(controller.currentBackStackEntry),
            icon = activity.resolveTopBarMode(destination.id),
        )
        activity.toolbarState = state
        activity.appShell.setToolbar(state)
        activity.updateNavigationChrome()
        activity.invalidateOptionsMenu()
    }
}
