package unnamed

import androidx.recyclerview.widget.RecyclerView

/** The device care tools page: a grid list at its root. */
class DeviceCareToolsBinding(val root: RecyclerView, val recyclerView: RecyclerView)
