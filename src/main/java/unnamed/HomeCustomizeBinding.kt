package unnamed

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.nextui.component.Switch

/** Views of the home customise sheet (v2_sheet_quicksearch_customize). */
class HomeCustomizeBinding(
    val root: LinearLayout,
    val actionHideBookmarks: Switch,
    val actionHideHistorySummary: Switch,
    val wallpaperRecyclerView: RecyclerView,
)
