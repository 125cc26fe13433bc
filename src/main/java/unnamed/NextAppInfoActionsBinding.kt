package unnamed

import android.widget.LinearLayout

/** The actions bar of the upgrade screen, under the content on small screens. */
class NextAppInfoActionsBinding(val root: LinearLayout, val rootView: LinearLayout)
