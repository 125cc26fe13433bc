package unnamed

import androidx.fragment.app.Fragment

/** The screen controller of the screen a fragment is shown in. */
object NavigationController {
    @JvmStatic
    fun from(fragment: Fragment): ScreenController = (fragment.requireActivity() as ScreenControllerOwner).screenController()
}
