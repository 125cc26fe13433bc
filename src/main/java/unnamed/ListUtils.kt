package unnamed

/** Array to collection helpers. */
object ListUtils {
    @JvmStatic
    fun <T> toSet(items: Array<out T>): Set<T> = items.toSet()

    @JvmStatic
    fun <T> toList(items: Array<out T>): List<T> = items.toList()

    /** The non-null entries of [items], in order. */
    @JvmStatic
    fun <T : Any> nonNullOf(items: Array<out T?>): List<T> = items.filterNotNull()
}
