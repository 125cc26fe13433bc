package unnamed

import com.google.android.material.search.SearchBar
import com.quanoro.tvsearch.R

/** The tab count shown on the search bars' tab button; [lastText] is what they show now. */
class TabCountBadge(@Suppress("UNUSED_PARAMETER") flags: Int) {
    var lastText: String? = null
    var searchBarBadge: Any? = null
    var homeSearchBarBadge: Any? = null

    fun applyTo(searchBar: SearchBar?, text: String) {
        val item = searchBar?.menu?.findItem(R.id.action_tab_list) ?: return
        item.title = text
        if (searchBar.id == R.id.home_search_bar) homeSearchBarBadge = item else searchBarBadge = item
    }
}
