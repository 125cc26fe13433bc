package unnamed

/** [first], with ties broken by [then]. */
class ThenComparator<T>(private val first: Comparator<T>, private val then: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int = first.compare(a, b).takeIf { it != 0 } ?: then.compare(a, b)
}
