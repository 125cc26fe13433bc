package unnamed

import androidx.fragment.app.Fragment

/** The base of the app's screen fragments. */
abstract class BaseFragment(layoutId: Int = 0) : Fragment(layoutId)
