package unnamed

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.google.android.material.navigation.NavigationBarView

/** Keeps the item of the current destination selected in the bottom bar and the rail. */
class NavSelectionSync(
    private val bottomBar: NavigationBarView?,
    private val rail: NavigationBarView?,
    @Suppress("UNUSED_PARAMETER") owner: Any,
) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        for (bar in listOfNotNull(bottomBar, rail)) {
            bar.menu.findItem(destination.id)?.isChecked = true
        }
    }
}
