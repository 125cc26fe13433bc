package unnamed

import android.app.Activity
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.search.SearchView
import com.quanoro.tvsearch.R

/**
 * The navigation of a media screen: its bottom bar or rail follows the pages, and its search
 * lists the items whose names match; a picked one goes to [onOpen].
 */
class RailNavigator(
    private val activity: Activity,
    private val appShell: AppShell,
    private val viewModel: AlbumViewModel,
    bottomNavId: Int,
    private val railId: Int,
    hintRes: Int,
    private val onOpen: (MediaItem) -> Unit,
) {
    private val bars = listOfNotNull(appShell.findView(bottomNavId), appShell.findView(railId)).map { it as NavigationBarView }
    private val results = MediaSectionAdapter(itemHeightPx = 0, callback = ::open)
    private val search = SearchController(activity, appShell, viewModel, bottomNavId, railId, hintRes, ::onQuery)

    val searchView: SearchView? get() = search.searchView
    var searchOpen = false

    /** The view D-pad focus starts on (the rail). */
    val initialFocusView: View? get() = appShell.findView(railId)

    init {
        searchView?.findViewById<RecyclerView>(R.id.media_search_results)?.let {
            it.layoutManager = GridLayoutManager(activity, 3)
            it.adapter = results
        }
    }

    fun attach(navController: NavController) {
        for (bar in bars) NavigationUI.setupWithNavController(bar, navController)
    }

    private fun onQuery(query: String) {
        searchOpen = searchView?.isShowing == true
        val text = query.trim()
        results.submitList(
            if (text.isEmpty()) emptyList()
            else viewModel.repository.mediaItems.value.filter { !it.trashed && it.displayName.contains(text, ignoreCase = true) },
        )
    }

    private fun open(item: MediaItem) {
        searchView?.hide()
        onOpen(item)
    }

    fun release() = search.release()
}
