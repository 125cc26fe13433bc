package unnamed

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.search.SearchBar
import com.google.android.material.search.SearchView
import com.quanoro.tvsearch.R

/** Prepares the settings search of [activity]: its hints, a closed search view and a vertical result list. */
class SearchSetup(activity: Activity) {
    init {
        activity.findViewById<SearchBar?>(R.id.search_bar)?.setHint(R.string.settings_search_hint)
        activity.findViewById<SearchView?>(R.id.search_view)?.apply {
            setHint(R.string.settings_search_hint)
            // Closed until the bar is tapped, so the settings list has the room below the bar.
            setVisible(false)
        }
        activity.findViewById<RecyclerView?>(R.id.search_results)?.layoutManager = LinearLayoutManager(activity)
    }
}
