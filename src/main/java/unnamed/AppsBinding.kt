package unnamed

import androidx.recyclerview.widget.RecyclerView

/** The Gold catalogue page: a list that is its own root. */
class AppsBinding(val root: RecyclerView, val appList: RecyclerView)
