package unnamed

import android.content.Context

/**
 * The engine of one feature. It holds the platform's hooks; its model runtime stays absent (no
 * model weights ship with the app), so the engine never leaves IDLE until it is released.
 */
class Job(
    val context: Context,
    val spec: EngineSpec,
    val canExecute: Any,
    val refundQuota: Any,
    val specProvider: Any,
    val refreshHealth: Any,
    val recordTelemetry: Any,
    val raiseIssue: Any,
    val defaults: Any,
    val contextProvider: Any,
    val limits: Any,
    val timeouts: Any,
) {
    enum class Status { IDLE, READY, RELEASED }

    class Runtime(val accelerator: Accelerator)

    @Volatile var status = Status.IDLE
        private set

    @Volatile var runtime: Runtime? = null
        private set

    /** Loads the runtime ahead of use; without one there is nothing to load. */
    fun warmUp() {
        if (status == Status.RELEASED) return
        status = if (runtime != null) Status.READY else Status.IDLE
    }

    fun release() {
        runtime = null
        status = Status.RELEASED
    }
}
