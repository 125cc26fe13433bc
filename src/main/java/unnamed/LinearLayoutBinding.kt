package unnamed

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/** The views of the home menu editor. */
class LinearLayoutBinding(val root: LinearLayout, val recyclerView: RecyclerView)
