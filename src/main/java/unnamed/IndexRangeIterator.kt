package unnamed

/** Steps through the ints from a start up to an end (excluded). */
class IndexRangeIterator(start: Int, private val end: Int) : IndexIterator, Iterator<Int> {
    private var next = start

    val hasMore: Boolean get() = next < end

    override fun hasNext(): Boolean = hasMore

    override fun nextInt(): Int {
        if (!hasMore) throw NoSuchElementException()
        return next++
    }

    override fun next(): Int = nextInt()
}
