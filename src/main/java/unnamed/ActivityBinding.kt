package unnamed

import android.view.View

/** The views of the setup screen's body: the body itself, its loading indicator and the page host. */
class ActivityBinding(val root: View, val loading: View, val navHost: View, private val kind: Int)
