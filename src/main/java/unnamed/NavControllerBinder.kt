package unnamed

import androidx.activity.OnBackPressedCallback
import androidx.navigation.NavController

/** Back pops the detail pane's stack while it has a page under the current one. */
class NavControllerBinder(private val controller: NavController) : OnBackPressedCallback(false) {
    init {
        controller.addOnDestinationChangedListener { navController, _, _ ->
            isEnabled = navController.previousBackStackEntry != null
        }
    }

    override fun handleOnBackPressed() {
        controller.popBackStack()
    }
}
