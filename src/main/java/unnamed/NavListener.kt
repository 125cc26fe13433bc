package unnamed

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity

/** Marks the category of the page shown in the detail pane. */
class NavListener(private val activity: SettingsActivity) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) =
        activity.highlightSelectedCategory(destination.id)
}
