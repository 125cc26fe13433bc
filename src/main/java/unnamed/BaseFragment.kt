package unnamed

import androidx.fragment.app.Fragment

/** The base of the app's screen fragments. */
abstract class BaseFragment(layoutId: Int = 0) : Fragment(layoutId) {
    /** Set once the fragment's view is gone. */
    var viewDestroyed = false
}
