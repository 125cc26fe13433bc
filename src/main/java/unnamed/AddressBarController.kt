/*
 * Drives the tab's search field and its suggestion list. start wires it up: each edit stores the
 * text in queryState and restarts a delayed lookup on the IO dispatcher, while enter, search or go
 * calls submit. submit records the query, hides the search view and keyboard, and loads what
 * resolve builds. The adapter reads queryState directly, so every change there is followed by a
 * notify.
 */
package unnamed

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.net.URLEncoder

/**
 * The tab's search view: typed text gets suggestions from earlier searches, bookmarks and history;
 * a submitted text opens as an address or as a search with the chosen search engine.
 */
class AddressBarController(private val params: BrowserComponentsParams, private val callbacks: BrowserComponentsCallbacks) {
    var job: Job? = null
    val queryState = QueryState()
    private val adapter = Suggestions()

    class QueryState {
        var query = ""
        var suggestions: List<String> = emptyList()

        fun reset() {
            query = ""
            suggestions = emptyList()
        }
    }

    fun start() {
        val binding = params.binding
        val edit = binding.searchView.editText
        binding.suggestions.searchSuggestions.layoutManager = LinearLayoutManager(params.activity)
        binding.suggestions.searchSuggestions.adapter = adapter
        edit.setOnEditorActionListener { v, actionId, event ->
            val enter = event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
            // Hardware enter counts only on key down, so the up event of the same press is not a
            // second submit.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || enter) {
                submit(v.text.toString())
                true
            } else false
        }
        edit.doAfterTextChanged { text ->
            queryState.query = text?.toString().orEmpty()
            job?.cancel()
            job = params.scope.launch {
                // Acts as a debounce: typing again within 150 ms cancels the job before any lookup
                // runs.
                delay(150)
                // The query is read after the delay, so the lookup uses the newest text.
                val found = withContext(Dispatchers.IO) { suggest(params.activity, queryState.query) }
                queryState.suggestions = found
                adapter.notifyDataSetChanged()
            }
        }
        binding.suggestions.clearSearchHistory.setOnClickListener {
            // Only the stored searches are removed; bookmarks and history still appear in later
            // suggestions.
            prefs(params.activity).edit().remove(KEY).apply()
            queryState.suggestions = emptyList()
            adapter.notifyDataSetChanged()
        }
    }

    fun submit(text: String) {
        if (text.isBlank()) return
        remember(params.activity, text.trim())
        params.binding.searchView.hide()
        callbacks.hideKeyboard()
        params.viewModel.loadUrl(resolve(params.activity, text))
    }

    private inner class Suggestions : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = queryState.suggestions.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.v2_item_quicksearch_link, parent, false),
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val text = queryState.suggestions[position]
            holder.itemView.findViewById<TextView>(R.id.link_title).text = text
            holder.itemView.findViewById<View>(R.id.link_url).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.link_more).visibility = View.GONE
            // A tapped suggestion is submitted like typed text, so it also moves to the front of
            // the stored searches.
            holder.itemView.setOnClickListener { submit(text) }
        }
    }

    companion object {
        private const val KEY = "queries"

        private fun prefs(context: Context) = context.getSharedPreferences("quick_search_queries", Context.MODE_PRIVATE)

        private val ENGINES = mapOf(
            "google" to "https://www.google.com/search?q=",
            "duckduckgo" to "https://duckduckgo.com/?q=",
            "bing" to "https://www.bing.com/search?q=",
            "yahoo" to "https://search.yahoo.com/search?p=",
        )

        /**
         * Matches dot-separated name parts with an optional port and path, so a.b:8080/c matches
         * but a single word does not.
         */
        private val HOST = Regex("^[\\w-]+(\\.[\\w-]+)+(:\\d+)?(/\\S*)?$")

        /** An address as typed (https added when it has no scheme), or a search for the text. */
        @JvmStatic
        fun resolve(context: Context, text: String): String {
            val input = text.trim()
            if (Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:").containsMatchIn(input) && !input.contains(' ')) {
                if (input.contains("://") || input.startsWith("about:") || input.startsWith("data:")) return input
            }
            if (HOST.matches(input) || input.startsWith("localhost")) return "https://$input"
            val engine = ENGINES[AppPreferences.getString("search_engine", "google")] ?: ENGINES.getValue("google")
            // The text is form-encoded after the engine prefix, so "a b" becomes a+b, and an
            // unknown engine key falls back to google.
            return engine + URLEncoder.encode(input, "UTF-8")
        }

        /** Earlier searches first, then bookmarked and visited pages that contain the text. */
        @JvmStatic
        fun suggest(context: Context, query: String): List<String> {
            val q = query.trim()
            // With no text, the eight most recent searches are shown.
            if (q.isEmpty()) return queries(context).take(8)
            val bookmarks = if (AppPreferences.getBoolean("search_include_bookmarks", true)) BookmarkStore().load(context).mapNotNull { it.url } else emptyList()
            val history = if (AppPreferences.getBoolean("search_include_browsing_history", true)) HistoryItem.load(context).map { it.url } else emptyList()
            // Matching ignores case and drops exact equals of the text. distinct keeps the first
            // copy, so a past search outranks an identical bookmark URL, and at most 8 are kept.
            return (queries(context) + bookmarks + history).filter { it.contains(q, true) && it != q }.distinct().take(8)
        }

        private fun queries(context: Context): List<String> {
            val json = prefs(context).getString(KEY, null) ?: return emptyList()
            val array = JSONArray(json)
            return (0 until array.length()).map { array.getString(it) }
        }

        private fun remember(context: Context, query: String) {
            // The query moves to the front, any earlier copy is dropped, and only the 50 newest
            // are kept.
            val list = (listOf(query) + queries(context).filter { it != query }).take(50)
            prefs(context).edit().putString(KEY, JSONArray(list).toString()).apply()
        }
    }
}
