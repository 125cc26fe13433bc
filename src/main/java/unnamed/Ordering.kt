/*
 * Four ordering guarantees, from none through per-key serial to strict FIFO.
 */
package unnamed

enum class Ordering { NONE, BEST_EFFORT_FIFO, SERIAL_BY_KEY, STRICT_FIFO }
