/*
 * Drives a browser tab's home page over the shared binding. start wires the buttons, the cookie
 * switch and the list layout managers once; show reveals the home and refreshes it. refresh
 * rebuilds the cards from the bookmark and history stores and the home settings, and Links turns
 * title and address pairs into rows that load into this tab.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.bookmark.screen.BookmarksActivity
import com.torlelio.superapp.product.quicksearch.v2.history.screen.HistoryActivity
import com.torlelio.superapp.shared.ui.v2.wallpaper.WallpaperTile

/** A tab's home page: the search bar, the bookmarks and recent history cards and the cookie switch. */
class HomeContentController(private val params: BrowserComponentsParams, private val callbacks: BrowserComponentsCallbacks) {
    private val binding = params.binding
    private val home = binding.homeLayout

    val isShowing: Boolean get() = binding.homeContainer.visibility == View.VISIBLE

    fun start() {
        val context = params.activity
        home.actionAllBookmarks.setOnClickListener { context.startActivity(Intent(context, BookmarksActivity::class.java)) }
        home.viewAllHistory.setOnClickListener { context.startActivity(Intent(context, HistoryActivity::class.java)) }
        // Third-party cookies are blocked by default when no value was saved.
        home.blockThirdPartyCookies.isChecked = AppPreferences.getBoolean("block_thirdparty_cookies", true)
        home.blockThirdPartyCookies.setOnCheckedChangeListener { _, checked ->
            AppPreferences.instance.store.preferences.edit().putBoolean("block_thirdparty_cookies", checked).apply()
            // The engine re-reads its runtime settings so the new value takes effect.
            params.engine.refreshRuntimeSettings()
        }
        home.closePromo.setOnClickListener {
            // The promo card may be absent from the layout, so it is hidden only when present.
            home.superAppPromoCard?.visibility = View.GONE
            home.superAppPromoButton.visibility = View.GONE
        }
        // Layout managers are set once here; refresh replaces only the adapters.
        home.homeBookmarksList.layoutManager = LinearLayoutManager(context)
        home.historyList.layoutManager = LinearLayoutManager(context)
    }

    fun show() {
        binding.homeContainer.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the web container laid out behind the home.
        binding.webContainer.visibility = View.INVISIBLE
        refresh()
    }

    fun hide() {
        binding.homeContainer.visibility = View.GONE
    }

    /** Fills the cards: up to eight bookmarks and the five latest visits. */
    fun refresh() {
        val context = params.activity
        // Bookmarks without an address are dropped before taking eight, so up to eight linked
        // bookmarks show and the url!! below cannot fail.
        val bookmarks = BookmarkStore().load(context).filter { it.url != null }.take(8)
        val prefs = BrowserServices.prefs()
        // The saved wallpaper resource is applied first, and a saved wallpaper image, when
        // present, replaces it as the background.
        binding.homeContainer.setBackgroundResource(prefs.getInt(HomeSettings.WALLPAPER, 0))
        prefs.getString(HomeSettings.WALLPAPER_IMAGE, null)?.let { binding.homeContainer.background = WallpaperTile.load(context, Uri.parse(it)) }
        // The bookmarks card hides when there are no bookmarks and also when the hide setting is
        // on.
        home.bookmarksCard.visibility = if (bookmarks.isEmpty() || prefs.getBoolean(HomeSettings.HIDE_BOOKMARKS, false)) View.GONE else View.VISIBLE
        home.homeBookmarksList.adapter = Links(bookmarks.map { it.title to it.url!! })
        // In private mode no visits are read, so the empty text shows; a null mode counts as not
        // private.
        val visits = if (params.viewModel.isPrivateMode.value == true) emptyList() else HistoryItem.load(context).take(5)
        home.historyEmpty.visibility = if (visits.isEmpty()) View.VISIBLE else View.GONE
        home.historyList.visibility = if (visits.isEmpty()) View.GONE else View.VISIBLE
        home.historyList.adapter = Links(visits.map { it.title to it.url })
        // The history card itself follows only the hide setting, whether or not visits exist.
        home.historyCard.visibility = if (prefs.getBoolean(HomeSettings.HIDE_HISTORY_SUMMARY, false)) View.GONE else View.VISIBLE
    }

    /** Rows of title and address; a click loads the address in this tab. */
    private inner class Links(private val items: List<Pair<String, String>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.v2_item_quicksearch_link, parent, false),
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val (title, url) = items[position]
            // A blank title shows the address instead.
            holder.itemView.findViewById<TextView>(R.id.link_title).text = title.ifBlank { url }
            holder.itemView.findViewById<TextView>(R.id.link_url).text = url
            // The shared row layout's end button has no use here and is hidden.
            holder.itemView.findViewById<View>(R.id.link_more).visibility = View.GONE
            holder.itemView.setOnClickListener { params.viewModel.loadUrl(url) }
        }
    }
}
