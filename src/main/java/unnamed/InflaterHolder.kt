package unnamed

import android.view.View

/** The main column of the upgrade screen. */
class InflaterHolder(val root: View?)
