/*
 * Keeps queries as one newline-joined string; add, remove and clear each read the whole list and
 * write it back.
 */
package unnamed

import android.content.Context

/** The hub's past searches, newest first, kept in the "search_history" preferences. */
object SearchHistoryManager {
    private const val KEY = "queries"
    private const val LIMIT = 20

    /**
     * Without a context it uses AppHolder.application and throws if that is not set yet.
     */
    private fun prefs(context: Context? = null) =
        (context ?: AppHolder.application ?: error("Application runtime is not initialized yet."))
            .getSharedPreferences("search_history", Context.MODE_PRIVATE)

    private fun read(context: Context? = null): List<String> =
        prefs(context).getString(KEY, "").orEmpty().split('\n').filter { it.isNotEmpty() }

    private fun save(queries: List<String>) = prefs().edit().putString(KEY, queries.joinToString("\n")).apply()

    @JvmStatic
    fun getHistory(context: Context): List<String> = read(context)

    /** Puts [query] first; an earlier copy of it is dropped. */
    @JvmStatic
    fun add(query: String) {
        // Newlines become spaces because a newline separates the stored entries.
        val q = query.trim().replace('\n', ' ')
        // For ["b", "a"], adding " a " gives ["a", "b"]; past 20 entries the oldest are dropped.
        if (q.isNotEmpty()) save((listOf(q) + read().filter { it != q }).take(LIMIT))
    }

    /**
     * Matches exactly with no trimming.
     */
    @JvmStatic
    fun remove(query: String) = save(read().filter { it != query })

    @JvmStatic
    fun clear() = save(emptyList())
}
