package unnamed

import android.view.View

/** The icon picker's body (layout v2_activity_icon_picker). */
class PickerBinding(val root: View, private val kind: Int)
