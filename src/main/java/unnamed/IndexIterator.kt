package unnamed

/** An iterator over ints without boxing. */
interface IndexIterator {
    fun nextInt(): Int
}
