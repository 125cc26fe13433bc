package unnamed

import android.widget.LinearLayout

/** The device care content: the column holding its navigation host. */
class DeviceCareLayoutBinding(val root: LinearLayout)
