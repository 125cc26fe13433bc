/*
 * Counts into per-name arrays of boundary+1 buckets; sample 7 with boundary 3 clamps into bucket
 * 3.
 */
package unnamed

/** Counts enumerated samples per histogram name. */
object HistogramRecorder {
    private val samples = mutableMapOf<String, IntArray>()

    @Synchronized
    fun recordEnumerated(sample: Int, boundary: Int, name: String) {
        val buckets = samples.getOrPut(name) { IntArray(boundary + 1) }
        buckets[sample.coerceIn(0, boundary)]++
    }
}
