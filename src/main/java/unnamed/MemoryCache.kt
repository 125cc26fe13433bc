/*
 * Keeps bitmaps in an access-ordered map guarded by one lock, with size holding their summed
 * byteCount; put evicts from the least recently used end until size fits maxBytes.
 */
package unnamed

import android.graphics.Bitmap

/** Bitmaps by key, least recently used dropped first once [maxBytes] is passed. */
class MemoryCache(private val maxBytes: Int) {
    val lock = Any()
    val entries = LinkedHashMap<String, Bitmap>(16, 0.75f, true)
    var size = 0

    fun get(key: String): Bitmap? = synchronized(lock) { entries[key] }

    fun put(key: String, bitmap: Bitmap) = synchronized(lock) {
        entries.put(key, bitmap)?.let { size -= it.byteCount }
        size += bitmap.byteCount
        val it = entries.entries.iterator()
        // A bitmap larger than maxBytes evicts everything, itself last.
        while (size > maxBytes && it.hasNext()) {
            size -= it.next().value.byteCount
            it.remove()
        }
    }
}
