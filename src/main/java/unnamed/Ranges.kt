package unnamed

/** Int ranges. */
object Ranges {
    /** The ints from [start] up to [end], excluded. */
    @JvmStatic
    fun until(start: Int, end: Int): Iterable<Int> = object : Collection<Int> {
        override val size: Int get() = maxOf(0, end - start)
        override fun isEmpty(): Boolean = size == 0
        override fun contains(element: Int): Boolean = element in start until end
        override fun containsAll(elements: Collection<Int>): Boolean = elements.all { contains(it) }
        override fun iterator(): Iterator<Int> = IndexRangeIterator(start, end)
    }
}
