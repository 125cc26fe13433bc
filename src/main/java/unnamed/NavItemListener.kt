package unnamed

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.nexechgold.v2.TorlelioGoldActivity

/** The Gold screen follows its pages: the toolbar takes the page's title and icon, the rail or bar its item. */
class NavItemListener(
    private val activity: TorlelioGoldActivity,
    private val topLevelDestinations: Set<Int>,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val icon = when {
            DeviceUtils.isTelevision(activity) -> IconDefault
            destination.id !in topLevelDestinations -> IconModern
            AppIdProvider.appId(activity) == "com.torlelio.superapp" -> IconSuperApp
            else -> IconDefault
        }
        val state = ToolbarState(destination.label ?: activity.getString(R.string.torlelio_gold_app_name), navigationIcon = icon)
        activity.titleState = state
        activity.appShell.setTopBar(AppShellSpec(toolbar = state))
        activity.selectNavItem(destination.id)
    }
}
