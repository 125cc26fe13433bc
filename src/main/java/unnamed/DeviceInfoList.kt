package unnamed

import androidx.recyclerview.widget.RecyclerView

/** View binding of the Device tab: its root is the list. */
class DeviceInfoList(val recyclerView: RecyclerView)
