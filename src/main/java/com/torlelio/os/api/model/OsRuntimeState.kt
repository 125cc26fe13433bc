/*
 * Groups one runtime snapshot into nested value types: status and startup mode, power and
 * background settings, device pressure signals and a health pulse, stamped with lastUpdated. The
 * enums carry no data, except that BackgroundMethod picks its own label resource. Device derives
 * one memory level from two signals.
 */
package com.torlelio.os.api.model

import com.quanoro.tvsearch.R
import unnamed.PressureLevel

/** A snapshot of the OS runtime and the device, as the runtime settings screen shows it. */
data class OsRuntimeState(
    val status: Status,
    val startupMode: StartupMode,
    val power: Power,
    val device: Device,
    val health: Health,
    val lastUpdated: Long,
) {
    enum class Status { NOT_STARTED, IDLE, RUNNING, UNDER_PRESSURE }

    enum class StartupMode { NONE, SIGNALS_ONLY, RUNTIME }

    enum class PowerMode { NORMAL, POWER_SAVER }

    enum class HealthStatus { UNKNOWN, OK }

    enum class BackgroundMethod {
        INLINE,
        RUNTIME_QUEUE;

        /**
         * Any value other than INLINE, which here can only be RUNTIME_QUEUE, gets the queue label.
         */
        fun titleRes(): Int = if (this == INLINE) R.string.runtime_method_inline else R.string.runtime_method_queue
    }

    data class Power(
        val mode: PowerMode,
        val backgroundEnabled: Boolean,
        val backgroundNextRun: Long?,
        val backgroundMethod: BackgroundMethod,
        val aiRecommendation: String,
        val supportStatus: String,
        val pressureLevel: PressureLevel,
    )

    /**
     * memorySummary relies on PressureLevel's natural order through maxOf; when lowMemory is
     * false, it compares memoryPressure against UNKNOWN instead of HIGH.
     */
    data class Device(
        val deviceClass: String,
        val chipset: String,
        val memoryPressure: PressureLevel,
        val lowMemory: Boolean,
        val temperatureLevel: PressureLevel,
        val storageLevel: PressureLevel,
    ) {
        /** The worse of the last memory signal and the system's low-memory state. */
        fun memorySummary(): PressureLevel =
            maxOf(memoryPressure, if (lowMemory) PressureLevel.HIGH else PressureLevel.UNKNOWN)
    }

    data class Health(val status: HealthStatus, val lastPulseAt: Long)
}
