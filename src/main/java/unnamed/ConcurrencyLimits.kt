/*
 * Holds an overall and a per-feature concurrency limit; create only calls the constructor.
 */
package unnamed

data class ConcurrencyLimits(val total: Int, val perFeature: Int) {
    companion object {
        fun create(total: Int, perFeature: Int) = ConcurrencyLimits(total, perFeature)
    }
}
