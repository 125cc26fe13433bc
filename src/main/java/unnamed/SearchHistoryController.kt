/*
 * bind builds a history adapter and then wires three things: the editor action submits, each text
 * change refilters the history in a coroutine, and opening the view shows the full history again.
 * submit trims the query, stores it in SearchHistoryManager, hides the view and starts the quick
 * search activity. Only the transition listener is recorded in subscriptions for removal.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.search.SearchView as MaterialSearchView
import com.torlelio.nextui.component.SearchBar
import com.torlelio.nextui.component.SearchView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The hub's search: past searches under the search field, filtered as the user types, and a
 * submitted query opened in the quick search browser and kept in the history.
 */
class SearchHistoryController(
    private val activity: Activity,
    private val receiverClass: Any,
    private val searchView: SearchView,
    private val searchBar: SearchBar,
    private val scope: CoroutineScope,
    private val historyProvider: () -> List<String>,
    private val onSuggestionClick: (String) -> Unit,
    private val onDeleteClick: (String, Int) -> Unit,
    private val onClearAllHistory: () -> Unit,
    private val tvKeyboard: () -> SearchView,
    private val onOrientationChange: (Any?, Any?) -> Unit,
) {
    /**
     * Each text change cancels this job first, so an older filter that has not run yet cannot
     * overwrite a newer one.
     */
    var suggestionJob: Job? = null
    val subscriptions = Subscriptions()

    fun bind(recyclerView: RecyclerView, clearButton: View?) {
        // The adapter gets a copy, so its in-place edits never reach the provider's list.
        val adapter = SearchHistoryAdapter(historyProvider().toMutableList(), onDeleteClick, onSuggestionClick)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        clearButton?.setOnClickListener { onClearAllHistory() }
        // Any editor action submits and is consumed, whatever its action id.
        searchView.editText.setOnEditorActionListener { v, _, _ ->
            submit(v.text.toString())
            true
        }
        searchView.editText.doAfterTextChanged { text ->
            suggestionJob?.cancel()
            suggestionJob = scope.launch {
                // "  cat " becomes "cat" and keeps "Cats" because case is ignored; empty text
                // keeps all entries.
                val typed = text?.toString().orEmpty().trim()
                adapter.updateData(historyProvider().filter { typed.isEmpty() || it.contains(typed, ignoreCase = true) })
            }
        }
        val listener = MaterialSearchView.TransitionListener { _, _, state ->
            if (state == MaterialSearchView.TransitionState.SHOWING) adapter.updateData(historyProvider())
        }
        searchView.addTransitionListener(listener)
        // Calling subscriptions.release() removes this listener.
        subscriptions.add { searchView.removeTransitionListener(listener) }
    }

    /** Searches [query] in the quick search browser; a blank query does nothing. */
    fun submit(query: String) {
        val q = query.trim()
        // A blank query returns here, so nothing is saved or opened.
        if (q.isEmpty()) return
        SearchHistoryManager.add(q)
        searchView.hide()
        // The activity is named by a class string, and the "url" extra carries the trimmed query
        // text as is.
        activity.startActivity(Intent().setClassName(activity, QUICK_SEARCH).putExtra("url", q))
    }

    /** What the controller registered on the views, undone on release. */
    class Subscriptions {
        private val undo = mutableListOf<() -> Unit>()

        fun add(release: () -> Unit) {
            undo.add(release)
        }

        /**
         * Runs each undo action in the order it was added, then empties the list, so a second call
         * does nothing.
         */
        fun release() {
            undo.forEach { it() }
            undo.clear()
        }
    }

    private companion object {
        const val QUICK_SEARCH = "com.torlelio.superapp.product.quicksearch.v2.QuickSearchActivity"
    }
}
