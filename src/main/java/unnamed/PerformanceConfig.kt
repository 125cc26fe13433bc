/*
 * Reports whether frame tracing is on; current() builds a new config from TraceFlags.enabled on
 * each call.
 */
package unnamed

/** Performance diagnostics of the screens. */
class PerformanceConfig(private val frameTracing: Boolean) {
    fun isFrameTracingEnabled(): Boolean = frameTracing

    companion object {
        @JvmStatic
        fun current(): PerformanceConfig = PerformanceConfig(TraceFlags.enabled)
    }
}
