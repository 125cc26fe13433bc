/*
 * Looks up bundled fonts by string id in a fixed list of two entries.
 */
package unnamed

import com.quanoro.tvsearch.R

/** The fonts the app ships, by id. */
object FontRegistry {
    class Entry(val id: String, val displayName: String, val resId: Int)

    private val entries = listOf(
        Entry("fredoka_medium", "Fredoka Medium", R.font.fredoka_medium),
        Entry("zen_dots", "Zen Dots", R.font.zen_dots),
    )

    /**
     * An unknown id gives null; the first match wins.
     */
    fun find(id: String): Entry? = entries.firstOrNull { it.id == id }
}
