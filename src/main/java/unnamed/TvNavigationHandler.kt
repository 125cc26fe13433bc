package unnamed

import android.app.Activity
import android.view.View
import com.quanoro.tvsearch.R

/** On a TV, the remote's focus goes to the web app's page, where the D-pad moves the cursor. */
class TvNavigationHandler(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        activity.findViewById<View>(R.id.cursor_layout)?.requestFocus()
    }
}
