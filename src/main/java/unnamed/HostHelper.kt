package unnamed

import androidx.fragment.app.Fragment

/** Names the app that hosts a fragment's screen: the super app or a standalone app. */
class HostHelper(private val fragment: Fragment) {
    val host: String? get() = fragment.activity?.packageName
}
