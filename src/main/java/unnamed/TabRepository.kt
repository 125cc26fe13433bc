package unnamed

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The open tabs, normal and private. Normal tabs and the active tab id are kept in the
 * "quick_search_tabs" preferences; private tabs live in memory only.
 */
object TabRepository {
    private val normalTabs = ArrayList<TabState>()
    private val privateTabs = ArrayList<TabState>()
    private var loaded = false

    private fun list(isPrivate: Boolean) = if (isPrivate) privateTabs else normalTabs

    private fun prefs(context: Context) = context.getSharedPreferences("quick_search_tabs", Context.MODE_PRIVATE)

    @Synchronized
    fun getTabs(isPrivate: Boolean): List<TabState> = ArrayList(list(isPrivate))

    @Synchronized
    fun lookup(id: String, isPrivate: Boolean): TabState? = list(isPrivate).firstOrNull { it.id() == id }

    @Synchronized
    fun touch(id: String, isPrivate: Boolean) {
        lookup(id, isPrivate)?.lastAccessed = System.currentTimeMillis()
    }

    @Synchronized
    fun add(state: TabState) {
        normalTabs.add(state)
    }

    @Synchronized
    fun updateUrl(id: String, url: String, isPrivate: Boolean) {
        lookup(id, isPrivate)?.url = url
    }

    @Synchronized
    fun remove(position: Int, isPrivate: Boolean): TabState? =
        list(isPrivate).let { if (position in it.indices) it.removeAt(position) else null }

    /**
     * Opens a tab and returns its id. At startup the saved tabs are loaded first, and if there are
     * any the saved active tab is returned instead of a new one. [insertFirst] puts the new tab
     * at the front of the list.
     */
    suspend fun create(
        context: Context, isPrivate: Boolean, url: String?, title: String, insertFirst: Boolean, isStartup: Boolean,
    ): String {
        if (isStartup && !isPrivate) {
            load(context)
            val active = synchronized(this) {
                normalTabs.takeIf { it.isNotEmpty() }?.let { tabs ->
                    val saved = prefs(context).getString("active_tab_id", null)
                    (tabs.firstOrNull { it.id() == saved } ?: tabs.first()).id()
                }
            }
            if (active != null) return active
        }
        val state = TabState(url, title)
        synchronized(this) { list(isPrivate).let { if (insertFirst) it.add(0, state) else it.add(state) } }
        if (!isPrivate) restore(context)
        return state.id()
    }

    /** Saves the tabs and which of them is active. */
    suspend fun save(context: Context, activeTabId: String) {
        restore(context)
        withContext(Dispatchers.IO) { prefs(context).edit().putString("active_tab_id", activeTabId).commit() }
    }

    /** Brings the saved tabs in line with the open ones. */
    suspend fun restore(context: Context) {
        val json = synchronized(this) {
            JSONArray(normalTabs.map {
                JSONObject().put("id", it.id()).put("url", it.url).put("title", it.title).put("time", it.lastAccessed)
            }).toString()
        }
        withContext(Dispatchers.IO) { prefs(context).edit().putString("tabs", json).commit() }
    }

    /** Closes every tab of one kind; closing the normal ones also forgets the saved ones. */
    fun clear(context: Context, isPrivate: Boolean) {
        synchronized(this) { list(isPrivate).clear() }
        if (!isPrivate) prefs(context).edit().remove("tabs").remove("active_tab_id").apply()
    }

    private suspend fun load(context: Context) {
        if (synchronized(this) { loaded }) return
        val json = withContext(Dispatchers.IO) { prefs(context).getString("tabs", null) }
        synchronized(this) {
            if (loaded) return
            loaded = true
            val array = JSONArray(json ?: return)
            for (i in 0 until array.length()) {
                val o = array.getJSONObject(i)
                if (normalTabs.none { it.id() == o.getString("id") }) {
                    normalTabs.add(TabState(o.optString("url").ifEmpty { null }, o.optString("title"), o.getString("id"), o.optLong("time")))
                }
            }
        }
    }
}
