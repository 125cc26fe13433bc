package unnamed

import android.animation.ValueAnimator
import android.view.View
import com.google.android.material.search.SearchBar
import com.google.android.material.search.SearchView

/**
 * Ties a screen's search bar to its search view: the bar (or a launcher button) opens the view,
 * the bar's spoken title follows the open state, the open state is reported to the screen's
 * handler (when it takes a Boolean), and an optional docked-search morph follows the opening progress.
 */
class SearchBarState(
    private val searchBar: SearchBar,
    private val searchView: SearchView,
    private val searchViews: Any?,
    private val openLauncherView: View?,
    private val searchBarTitle: Int,
    private val searchViewTitle: Int,
    private val transitionHandler: Any?,
) {
    /** Follows the search opening, 0 closed to 1 open. */
    fun interface Morph {
        fun setProgress(progress: Float)
    }

    /** Current mode of the search (the screen's own state values). */
    class State {
        var mode: Any? = null
    }

    val state = State()
    var animator: ValueAnimator? = null

    private val transitionListener = SearchView.TransitionListener { _, _, newState ->
        when (newState) {
            SearchView.TransitionState.SHOWING -> animateTo(1f)
            SearchView.TransitionState.HIDING -> animateTo(0f)
            SearchView.TransitionState.SHOWN -> onExpandedChanged(true)
            SearchView.TransitionState.HIDDEN -> onExpandedChanged(false)
        }
    }

    fun attach() {
        searchView.setupWithSearchBar(searchBar)
        searchView.addTransitionListener(transitionListener)
        openLauncherView?.setOnClickListener { searchView.show() }
        onExpandedChanged(searchView.isShowing)
    }

    fun init() = attach()

    fun onExpandedChanged(expanded: Boolean) {
        searchBar.contentDescription = searchBar.context.getString(if (expanded) searchViewTitle else searchBarTitle)
        @Suppress("UNCHECKED_CAST")
        (transitionHandler as? (Boolean) -> Unit)?.invoke(expanded)
    }

    fun setProgress(progress: Float) {
        (searchViews as? Morph)?.setProgress(progress)
    }

    /** Closes the search view if it is open. */
    fun close() {
        if (searchView.isShowing) searchView.hide()
    }

    fun release() {
        animator?.cancel()
        animator = null
        searchView.removeTransitionListener(transitionListener)
        openLauncherView?.setOnClickListener(null)
    }

    private fun animateTo(target: Float) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(if (target > 0f) 0f else 1f, target).apply {
            duration = 250
            addUpdateListener { setProgress(it.animatedValue as Float) }
            start()
        }
    }
}
