package unnamed

import android.view.View
import androidx.fragment.app.FragmentContainerView

/** The detail pane of a two-pane screen: its root view (a navigation host in settings). */
class DetailBinding(val root: View) {
    val rootView: View get() = root
    val navHostDetail: FragmentContainerView get() = root as FragmentContainerView
}
