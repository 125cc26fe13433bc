package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** View binding of the menu customisation page: its root is the list. */
class MenuRecyclerBinding(val root: View, val recycler: RecyclerView)
