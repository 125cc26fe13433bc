/*
 * Builds an exception naming the iterator's next element. This consumes that element, and next
 * throws if none is left.
 */
package unnamed

object UnexpectedEntry {
    fun from(iterator: Iterator<*>): IllegalStateException = IllegalStateException("Unexpected entry: ${iterator.next()}")
}
