package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.search.SearchBar
import com.google.android.material.search.SearchView
import com.quanoro.tvsearch.R

/**
 * Views of a screen's local search (layout v2_container_local_search): the bar, its container,
 * the search view, and inside it the result list with its container and empty text.
 */
class SearchBinding private constructor(
    val root: View,
    val searchContainer: View,
    val searchBarContainer: View,
    val searchBar: SearchBar,
    val searchView: SearchView,
    val resultsContainer: View,
    val resultsList: RecyclerView,
    val emptyText: TextView,
) {
    val searchList: RecyclerView get() = resultsList
    val resultList: RecyclerView get() = resultsList
    val emptyView: TextView get() = emptyText

    companion object {
        /** Binds the local search views under [root]; a missing one fails with its resource name. */
        @JvmStatic
        fun bind(root: View): SearchBinding {
            fun <T : View> need(id: Int): T = root.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            return SearchBinding(
                root,
                need(R.id.search_container),
                need(R.id.search_bar_container),
                need(R.id.search_bar),
                need(R.id.search_view),
                need(R.id.search_results_container),
                need(R.id.search_results),
                need(R.id.search_empty),
            )
        }
    }
}
