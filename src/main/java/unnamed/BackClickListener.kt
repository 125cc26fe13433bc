package unnamed

import android.view.View

/** The viewer's back button closes it (kind 1). */
class BackClickListener(private val host: ActivityCallbacks, @Suppress("UNUSED_PARAMETER") kind: Byte) : View.OnClickListener {
    override fun onClick(view: View) = host.dismissViewerOverlay()
}
