package unnamed

/** Iterable helpers for code that works on plain iterables. */
object IterableUtils {
    @JvmStatic
    fun <T> toList(items: Iterable<T>): List<T> = items.toList()

    /** The size of [items] when it is a collection, else [defaultSize] (a capacity hint). */
    @JvmStatic
    fun sizeOrDefault(items: Iterable<*>, defaultSize: Int): Int = if (items is Collection<*>) items.size else defaultSize

    @JvmStatic
    fun <T> contains(items: Iterable<T>, element: T): Boolean = items.contains(element)
}
