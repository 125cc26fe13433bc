/*
 * Stores browser visits as a JSON array in history.json under the app's files directory. Every
 * companion operation runs under one lock, and add and delete rewrite the whole file from a fresh
 * load.
 */
package unnamed

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/** One visited page of the browser's history. */
data class HistoryItem(val url: String, val title: String, val visitedAt: Long) {
    /** The history file (history.json), newest visit first, one entry per address. */
    companion object {
        private const val LIMIT = 500
        private val lock = Any()

        private fun file(context: Context) = File(context.filesDir, "history.json")

        @JvmStatic
        fun load(context: Context): List<HistoryItem> = synchronized(lock) {
            val file = file(context)
            if (!file.exists()) return emptyList()
            runCatching {
                // Any parse error, or an entry without url, yields an empty list; a missing title
                // reads as empty and a missing time as 0.
                val array = JSONArray(file.readText())
                (0 until array.length()).map { array.getJSONObject(it) }
                    .map { HistoryItem(it.getString("url"), it.optString("title"), it.optLong("time")) }
            }.getOrDefault(emptyList())
        }

        @JvmStatic
        fun add(context: Context, item: HistoryItem) = synchronized(lock) {
            // The new visit goes first and older entries with its address are dropped before the
            // cap: revisiting a, with b then a stored, gives a then b.
            save(context, (listOf(item) + load(context).filter { it.url != item.url }).take(LIMIT))
        }

        @JvmStatic
        fun delete(context: Context, item: HistoryItem) = synchronized(lock) {
            // Removes only entries equal in address, title and time.
            save(context, load(context).filter { it != item })
        }

        @JvmStatic
        fun clear(context: Context) = synchronized(lock) {
            file(context).delete()
            Unit
        }

        private fun save(context: Context, items: List<HistoryItem>) {
            val array = JSONArray(items.map { JSONObject().put("url", it.url).put("title", it.title).put("time", it.visitedAt) })
            file(context).writeText(array.toString())
        }
    }
}
