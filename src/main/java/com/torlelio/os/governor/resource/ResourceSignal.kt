/*
 * Closed set of immutable resource events under one sealed type, so a when over ResourceSignal can
 * be exhaustive; each is a data class compared by value.
 */
package com.torlelio.os.governor.resource

import unnamed.JobResult
import unnamed.PressureLevel

sealed interface ResourceSignal {
    data class ForegroundChanged(val isForeground: Boolean) : ResourceSignal
    /**
     * timeboxed defaults to true when a finish is reported without it.
     */
    data class JobFinished(
        val durationMs: Long,
        val result: JobResult,
        val timeboxed: Boolean = true
    ) : ResourceSignal
    data class MemoryLimitObserved(val details: String) : ResourceSignal
    data class MemoryPressureChanged(val level: PressureLevel) : ResourceSignal
    data class QueueBacklogChanged(val pendingJobs: Int) : ResourceSignal
    data class StoragePressureChanged(val level: PressureLevel) : ResourceSignal
    data class ThermalPressureChanged(val level: PressureLevel) : ResourceSignal
}
