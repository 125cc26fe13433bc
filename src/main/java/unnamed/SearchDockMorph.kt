package unnamed

import android.view.View
import android.view.ViewGroup

/**
 * The bottom bar's search button turns into the docked search bar: the button opens the bar's search,
 * and the button and navigation fade out as the search opens.
 */
class SearchDockMorph(
    private val searchButton: View,
    private val dockedSearch: View,
    private val navigation: View,
    private val bottomBar: View,
    private val callback: DockMorphCallback,
) : SearchBarState.Morph {
    init {
        searchButton.setOnClickListener {
            dockedSearch.visibility = View.VISIBLE
            ((dockedSearch as? ViewGroup)?.getChildAt(0) ?: dockedSearch).performClick()
        }
    }

    override fun setProgress(progress: Float) {
        searchButton.alpha = 1f - progress
        navigation.alpha = 1f - progress
        if (progress <= 0f || progress >= 1f) {
            callback(navigation, progress >= 1f)
            callback(searchButton, progress >= 1f)
        }
        bottomBar.invalidate()
    }
}
