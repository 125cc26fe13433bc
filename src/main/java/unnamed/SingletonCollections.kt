/*
 * Static helper that wraps a single element in an immutable list.
 */
package unnamed

/** One-element collections. */
object SingletonCollections {
    @JvmStatic
    fun <T> of(element: T): List<T> = listOf(element)
}
