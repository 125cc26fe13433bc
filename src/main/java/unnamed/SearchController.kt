package unnamed

import android.app.Activity
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.core.widget.doAfterTextChanged
import com.google.android.material.search.SearchBar
import com.google.android.material.search.SearchView

/**
 * The local search of a screen: the bar opens the search view, back closes it, and a chosen entry
 * (a history item or an address) opens in the browser. The video player form finds the shell's
 * search views itself, hides its bottom bar and rail while searching and reports each query.
 */
class SearchController private constructor(
    private val activity: Activity,
    private val searchBar: SearchBar?,
    val searchView: SearchView?,
    private val hiddenWhileSearching: List<Int>,
    private val onQueryChanged: ((String) -> Unit)?,
) {
    constructor(activity: Activity, searchBar: SearchBar, searchView: SearchView, mode: Any? = null) :
        this(activity, searchBar, searchView, emptyList(), null)

    constructor(
        activity: Activity,
        appShell: AppShell,
        @Suppress("UNUSED_PARAMETER") viewModel: Any?,
        bottomNavViewId: Int,
        railNavViewId: Int,
        hintRes: Int,
        onQueryChanged: (String) -> Unit,
    ) : this(
        activity,
        firstOf(appShell.getRoot(), SearchBar::class.java),
        firstOf(appShell.getRoot(), SearchView::class.java),
        listOf(bottomNavViewId, railNavViewId),
        onQueryChanged,
    ) {
        searchBar?.setHint(hintRes)
        searchView?.setHint(hintRes)
        attach()
    }

    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            searchView?.hide()
        }
    }

    private val transitionListener = SearchView.TransitionListener { _, _, state ->
        val open = state == SearchView.TransitionState.SHOWING || state == SearchView.TransitionState.SHOWN
        backCallback.isEnabled = open
        for (id in hiddenWhileSearching) activity.findViewById<View>(id)?.visibility = if (open) View.GONE else View.VISIBLE
    }

    private var attached = false

    private var queryWatcher: TextWatcher? = null

    fun attach() {
        if (attached) return
        attached = true
        val view = searchView ?: return
        searchBar?.let { view.setupWithSearchBar(it) }
        view.addTransitionListener(transitionListener)
        (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(backCallback)
        queryWatcher = onQueryChanged?.let { report -> view.editText.doAfterTextChanged { report(it?.toString().orEmpty()) } }
    }

    /** Whether the search view was open (saved with the screen's state). */
    var isOpen = false

    fun attach(@Suppress("UNUSED_PARAMETER") owner: Any?) = attach()

    fun detach() {
        if (!attached) return
        attached = false
        searchView?.removeTransitionListener(transitionListener)
        queryWatcher?.let { searchView?.editText?.removeTextChangedListener(it) }
        queryWatcher = null
        backCallback.remove()
    }

    fun release() = detach()

    /** Opens the chosen entry (a history item or an address) in the browser and closes the search. */
    fun search(entry: Any?) {
        val url = (entry as? HistoryItem)?.url ?: entry?.toString() ?: return
        if (url.isBlank()) return
        searchView?.hide()
        BookmarkAdapter.open(activity, url)
    }

    private companion object {
        fun <T : View> firstOf(root: View, type: Class<T>): T? {
            if (type.isInstance(root)) return type.cast(root)
            if (root is ViewGroup) for (i in 0 until root.childCount) firstOf(root.getChildAt(i), type)?.let { return it }
            return null
        }
    }
}
