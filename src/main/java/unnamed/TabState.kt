/*
 * A mutable tab record. Its id is a random UUID unless one is given, and it never changes.
 */
package unnamed

import java.util.UUID

/** One browser tab. */
class TabState(
    var url: String?,
    var title: String,
    private val id: String = UUID.randomUUID().toString(),
    var lastAccessed: Long = System.currentTimeMillis(),
) {
    fun id(): String = id
}
