package unnamed

import android.view.View
import android.widget.LinearLayout

/** An action bar placed over the chrome, and the view that takes the bottom inset. */
class ActionsBinding2(val container: LinearLayout, val footer: View) {
    val rootView: LinearLayout get() = container
    val actionsLayout: View get() = footer
}
