/*
 * Checks two TorlelioOs entry points. Memory trim callbacks on the started application show up in
 * the runtime state, and routeWork runs a block, picks a lane from the spec and refuses persistent
 * work. tearDown clears the runtime after each test so a runtime set in one test does not reach
 * the next.
 */
package com.torlelio.os

import android.app.Application
import android.content.ComponentCallbacks2
import androidx.test.core.app.ApplicationProvider
import com.torlelio.os.api.model.OsRuntimeState
import com.torlelio.os.execution.routing.NotRoutableException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Durability
import unnamed.Lane
import unnamed.OsFeature
import unnamed.OsRuntime
import unnamed.Ordering
import unnamed.PressureLevel
import unnamed.WorkClass
import unnamed.WorkSpec

@RunWith(RobolectricTestRunner::class)
class TorlelioOsTest {
    @After
    fun tearDown() {
        TorlelioOs.runtime = null
    }

    @Test
    fun appStartTurnsMemoryCallbacksIntoRuntimeState() {
        // The application configures the OS runtime when it starts.
        val application = ApplicationProvider.getApplicationContext<Application>()
        // A critical trim signal is expected to read back as CRITICAL pressure and an
        // under-pressure status.
        application.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)

        val state = TorlelioOs.runtimeState()
        assertEquals(PressureLevel.CRITICAL, state.device.memorySummary())
        assertEquals(OsRuntimeState.Status.UNDER_PRESSURE, state.status)
        assertEquals(OsRuntimeState.StartupMode.SIGNALS_ONLY, state.startupMode)
    }

    @Test
    fun routeWorkPicksTheLaneAndRejectsPersistentWork() = runBlocking {
        // With a default spec, the block runs and its value is returned.
        assertEquals("inline", TorlelioOs.routeWork(WorkSpec()) { "inline" })

        // A runtime with only the workload router is installed, so the lane it picks can be read
        // from its timings.
        val runtime = OsRuntime(setOf(OsFeature.WORKLOAD_ROUTER))
        TorlelioOs.runtime = runtime
        val spec = WorkSpec(workClass = WorkClass.LOW_LATENCY, ordering = Ordering.STRICT_FIFO, durability = Durability.PROCESS)
        assertEquals(42, TorlelioOs.routeWork(spec) { 42 })
        // Ordering wins over the work class.
        assertEquals(setOf(Lane.SERIAL), runtime.router.lastDurationNanos.keys)

        // runCatching captures the exception from persistent work so its type can be checked.
        val failure = runCatching { TorlelioOs.routeWork(WorkSpec(durability = Durability.PERSISTENT)) { 0 } }
        assertTrue(failure.exceptionOrNull() is NotRoutableException)
    }
}
