/*
 * Routes suspend work onto execution lanes of an installed OsRuntime and wires process-level
 * Android hooks from a FlagSource and an OsAccess. routeWork picks a lane from the WorkSpec, then
 * layers wrappers around the block before running it inline or awaiting it on the router scope.
 * configure installs process signal callbacks, the issue dialog monitor and a startup health
 * pulse, keeping existing components only while the same FlagSource instance owns them.
 * runtimeState reads the fields configure writes, plus system services, into a snapshot. Shared
 * state lives in volatile fields, and registered components are replaced under the object's lock.
 */
package com.torlelio.os

import android.app.Application
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import android.os.StatFs
import com.torlelio.os.api.model.OsRuntimeState
import com.torlelio.os.execution.routing.NotRoutableException
import java.util.concurrent.atomic.AtomicInteger
import unnamed.ActivityTracker
import unnamed.Contexts
import unnamed.CoroutineLauncher
import unnamed.DetachedWork
import unnamed.DispatchedWork
import unnamed.Durability
import unnamed.FlagSource
import unnamed.IssueDialogController
import unnamed.JobPriority
import unnamed.JobRequest
import unnamed.KeyedWork
import unnamed.Lane
import unnamed.LoadFromUriAction
import unnamed.Logger
import unnamed.Ordering
import unnamed.OsAccess
import unnamed.OsFeature
import unnamed.OsRuntime
import unnamed.PressureLevel
import unnamed.ProcessSignalCallbacks
import unnamed.ProcessSignals
import unnamed.ResultUtils
import unnamed.SharedDispatcher
import unnamed.TrackedWork
import unnamed.Unreachable
import unnamed.Urgency
import unnamed.ViewAccessibility2
import unnamed.WorkClass
import kotlinx.coroutines.CoroutineScope as WorkScope
import unnamed.WorkSpec

/**
 * Entry point that configures the OS runtime and routes work onto execution lanes.
 */
object TorlelioOs {

    /**
     * Used by configure to launch the health pulse when the runtime is absent or belongs to
     * another FlagSource.
     */
    internal val scope: WorkScope =
        ViewAccessibility2.create(
            Contexts.plus(ResultUtils.create(), SharedDispatcher.instance),
        )

    /**
     * Runs [block] on the lane chosen for [spec]. Runs it directly when no runtime
     * is installed or the workload router is disabled.
     */
    suspend fun routeWork(
        spec: WorkSpec,
        block: suspend () -> Any?,
    ): Any? {
        val lowLatency = Lane.LOW_LATENCY
        val io = Lane.IO
        val strictFifo = Ordering.STRICT_FIFO
        val activeRuntime = runtime ?: return block()
        return if (activeRuntime.isEnabled(OsFeature.WORKLOAD_ROUTER)) {
            val router = activeRuntime.router
            val durability = spec.durability
            val urgency = spec.urgency
            val workClass = spec.workClass
            val ordering = spec.ordering
            // PERSISTENT is rejected only when the router feature is on; with no runtime or the
            // feature off, the block runs directly whatever its durability.
            if (durability == Durability.PERSISTENT) {
                throw NotRoutableException(
                    "PERSISTENT work cannot be routed as a lambda because it must survive process death. Enqueue a JobRequest instead."
                )
            }
            val serialByKey = Ordering.SERIAL_BY_KEY
            // Ordered work is serialised; otherwise the work class and urgency pick the lane.
            val lane = when {
                ordering == serialByKey || ordering == strictFifo -> Lane.SERIAL
                // First match wins: ordering beats class, so LOW_LATENCY work with SERIAL_BY_KEY
                // goes to SERIAL, and an IO class with IDLE urgency lands on MAINTENANCE, not IO.
                workClass == WorkClass.LOW_LATENCY || urgency == Urgency.REALTIME_LIKE -> lowLatency
                workClass == WorkClass.MAINTENANCE || urgency == Urgency.MAINTENANCE || urgency == Urgency.IDLE -> Lane.MAINTENANCE
                workClass == WorkClass.IO -> io
                // Any combination not matched above falls to CPU.
                workClass == WorkClass.UI_SUPPORT -> Lane.CALLER
                else -> Lane.CPU
            }
            // The start time is captured once, before any wrapper is built, and handed to
            // TrackedWork with the lane's counter.
            val startNanos = System.nanoTime()
            // One AtomicInteger per lane, created by the first call that uses that lane and shared
            // by later calls.
            val counter = router.inFlight.getOrPut(lane) { AtomicInteger() }
            // TrackedWork is the innermost layer; KeyedWork, DispatchedWork and DetachedWork may
            // be added around it, in that order.
            var work: suspend () -> Any? = TrackedWork(counter, router, lane, spec, startNanos, block, null)
            // Only ordinal 3 yields a key, built from the work class name: a class named IO gives
            // "strict:IO". Ordinals above 3 reach Unreachable.raise, and routeWork returns null if
            // that call returns.
            var key: String? = when (ordering.ordinal) {
                0, 1, 2 -> null
                3 -> "strict:${workClass.name}"
                else -> {
                    Unreachable.raise()
                    return null
                }
            }
            if (key != null) {
                // The key survives only when ordering is SERIAL_BY_KEY or STRICT_FIFO; otherwise
                // no KeyedWork wrapper is added.
                if (ordering != serialByKey && ordering != strictFifo) {
                    key = null
                }
                if (key != null) {
                    work = KeyedWork(router, key, work, null, 1.toByte())
                }
            }
            // Work on the LOW_LATENCY lane gets no DispatchedWork wrapper; urgency ordinals 0
            // through 2 select variant 0 before the lane is even considered.
            if (lane != lowLatency) {
                // Urgent work, IO work and everything else get separate dispatch variants.
                work = if (urgency.ordinal <= 2) {
                    DispatchedWork(router, work, null, 0.toByte())
                } else if (lane == io) {
                    DispatchedWork(router, work, null, 1.toByte())
                } else {
                    DispatchedWork(router, work, null, 2.toByte())
                }
            }
            // PROCESS work runs as a child of router.scope and the caller suspends on await; other
            // accepted durabilities run in the caller's coroutine.
            if (spec.durability == Durability.PROCESS) {
                // The trailing argument is the default-parameter mask.
                CoroutineLauncher.async(router.scope, null, DetachedWork(3.toByte(), work, null), 3).await()
            } else {
                work()
            }
        } else {
            block()
        }
    }

    /**
     * Registers process signal callbacks, automatic issue dialogs and the startup
     * health pulse, as enabled by [access]. Components already wired for [flags] are kept.
     *
     * @param context  Application instance; other contexts only get the health pulse.
     * @param access  Explicit access surface. All side effects are opt-in.
     */
    fun configure(
        context: Context,
        flags: FlagSource,
        access: OsAccess,
    ) {
        // A non-Application context still sets appContext and can get the health pulse, but the
        // signal and dialog blocks are skipped.
        val application = context as? Application
        appContext = context.applicationContext
        if (application != null && access.processSignals) {
            val features = access.features
            // A null feature set counts as enabled; only an explicit disabled flag blocks
            // registration.
            if (features == null || features.isEnabled(OsFeature.PROCESS_SIGNALS)) {
                synchronized(this) {
                    // Owner is compared by identity, so a new FlagSource instance replaces the
                    // callbacks even with identical flags, while a repeat call with the same
                    // instance changes nothing.
                    if (processCallbacks == null || processOwner !== flags) {
                        processCallbacks?.let {
                            // compareAndSet on registered means each callback instance is removed
                            // from ProcessSignals and the application at most once, and added at
                            // most once below.
                            if (it.registered.compareAndSet(true, false)) {
                                ProcessSignals.instance.listeners.remove(it)
                                application.unregisterComponentCallbacks(it)
                            }
                        }
                        ProcessSignalCallbacks(flags).also {
                            if (it.registered.compareAndSet(false, true)) {
                                application.registerComponentCallbacks(it)
                                ProcessSignals.instance.listeners.add(it)
                            }
                        }.also {
                            processCallbacks = it
                            processOwner = flags
                        }
                    }
                }
            }
        }
        if (application != null && access.automaticIssueDialogs) {
            val features = access.features
            if (features == null || features.isEnabled(OsFeature.AUTOMATIC_ISSUE_DIALOGS)) {
                // A missing presenter logs a failure and returns from configure, so the health
                // pulse step is skipped as well.
                val presenter = access.issueDialogPresenter ?: run {
                    Logger.fail("Required value was null.")
                    return
                }
                synchronized(this) {
                    val monitor = dialogMonitor
                    // Rebuilt when the monitor, the owner match or the tracker is missing; the old
                    // monitor is stopped and its tracker unregistered before new ones are created.
                    if (monitor == null || dialogOwner !== flags || activityCallbacks == null) {
                        monitor?.stop()
                        activityCallbacks?.let(application::unregisterActivityLifecycleCallbacks)
                        // The tracker is registered before the controller using it is started, and
                        // the fields are updated only after start returns.
                        ActivityTracker().also(application::registerActivityLifecycleCallbacks).also { tracker ->
                            IssueDialogController(flags, tracker, presenter).also(IssueDialogController::start).also {
                                activityCallbacks = tracker
                                dialogMonitor = it
                                dialogOwner = flags
                            }
                        }
                    }
                }
            }
        }
        // Unlike the two blocks above, this does not need an Application context; it needs both
        // the access switch and healthPulseEnabled in the current flag state.
        if (access.healthPulse && flags.state().value.healthPulseEnabled) {
            JobRequest(
                name = "health.pulse",
                priority = JobPriority.HIGH,
                payload = "startup-health-pulse",
                deadlineMs = access.healthPulseDeadlineMs,
            ).also { request ->
                val activeRuntime = runtime
                // The request goes to the runtime only when that runtime was set up for this same
                // FlagSource instance; otherwise it is launched on scope.
                if (activeRuntime != null && owner === flags) {
                    OsRuntime.enqueue(activeRuntime, request)
                } else {
                    // The trailing argument is the default-parameter mask.
                    CoroutineLauncher.launch(
                        scope,
                        SharedDispatcher.instance,
                        null,
                        LoadFromUriAction(null, flags, request, null, 10.toByte()),
                        2,
                    )
                }
            }
        }
    }

    /** A snapshot of the runtime, its signals and the device for the runtime settings screen. */
    fun runtimeState(): OsRuntimeState {
        val context = appContext
        val signals = ProcessSignals.instance
        // Reports the system low-memory flag; false when there is no context or no
        // ActivityManager.
        val memory = context?.getSystemService(ActivityManager::class.java)?.let { manager ->
            ActivityManager.MemoryInfo().also(manager::getMemoryInfo).lowMemory
        } ?: false
        // null means no context or no PowerManager; statuses above SEVERE, such as CRITICAL,
        // EMERGENCY and SHUTDOWN, all map to CRITICAL.
        val thermal = when (context?.getSystemService(PowerManager::class.java)?.currentThermalStatus) {
            null -> PressureLevel.UNKNOWN
            PowerManager.THERMAL_STATUS_NONE -> PressureLevel.CONTROLLED
            PowerManager.THERMAL_STATUS_LIGHT, PowerManager.THERMAL_STATUS_MODERATE -> PressureLevel.MEDIUM
            PowerManager.THERMAL_STATUS_SEVERE -> PressureLevel.HIGH
            else -> PressureLevel.CRITICAL
        }
        val storage = context?.let {
            val stat = StatFs(it.filesDir.absolutePath)
            // Integer percentage free: 8 GiB available of 64 GiB total gives 12, which is MEDIUM;
            // a zero total counts as 100 and reads CONTROLLED.
            val free = if (stat.totalBytes > 0) stat.availableBytes * 100 / stat.totalBytes else 100
            when {
                free < 5 -> PressureLevel.CRITICAL
                free < 10 -> PressureLevel.HIGH
                free < 20 -> PressureLevel.MEDIUM
                else -> PressureLevel.CONTROLLED
            }
        } ?: PressureLevel.UNKNOWN
        val deviceClass = when {
            context == null -> "unknown"
            // Leanback is checked first, so a TV is "tv" even with a wide screen; otherwise a
            // smallest width of 600dp or more means "tablet".
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) -> "tv"
            context.resources.configuration.smallestScreenWidthDp >= 600 -> "tablet"
            else -> "phone"
        }
        // SOC_MODEL exists only from Android 12 (S); earlier releases report Build.HARDWARE.
        val chipset = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Build.SOC_MODEL else Build.HARDWARE
        val device = OsRuntimeState.Device(deviceClass, chipset, signals.memoryPressure, memory, thermal, storage)
        // maxOf orders PressureLevel by declaration order, so the overall pressure is whichever of
        // memory summary, thermal and storage is declared latest; UNKNOWN takes part like any
        // other level.
        val pressure = maxOf(device.memorySummary(), thermal, storage)
        val active = runtime
        // True only when a runtime is installed and its WORKLOAD_ROUTER feature is on, the same
        // test routeWork uses.
        val router = active?.isEnabled(OsFeature.WORKLOAD_ROUTER) == true
        val power = OsRuntimeState.Power(
            if (context?.getSystemService(PowerManager::class.java)?.isPowerSaveMode == true) OsRuntimeState.PowerMode.POWER_SAVER else OsRuntimeState.PowerMode.NORMAL,
            router,
            null,
            if (router) OsRuntimeState.BackgroundMethod.RUNTIME_QUEUE else OsRuntimeState.BackgroundMethod.INLINE,
            "",
            "",
            pressure,
        )
        // Precedence: no context reads NOT_STARTED even with a runtime, and pressure at or above
        // HIGH reports UNDER_PRESSURE ahead of RUNNING.
        val status = when {
            context == null -> OsRuntimeState.Status.NOT_STARTED
            pressure >= PressureLevel.HIGH -> OsRuntimeState.Status.UNDER_PRESSURE
            active != null -> OsRuntimeState.Status.RUNNING
            else -> OsRuntimeState.Status.IDLE
        }
        // SIGNALS_ONLY means configure installed process callbacks or the dialog monitor but no
        // runtime is present.
        val startup = when {
            active != null -> OsRuntimeState.StartupMode.RUNTIME
            processCallbacks != null || dialogMonitor != null -> OsRuntimeState.StartupMode.SIGNALS_ONLY
            else -> OsRuntimeState.StartupMode.NONE
        }
        // Health is OK once ProcessSignals holds any last pulse; its timestamp is passed through
        // unchanged.
        val health = OsRuntimeState.Health(
            if (signals.lastPulse != null) OsRuntimeState.HealthStatus.OK else OsRuntimeState.HealthStatus.UNKNOWN,
            signals.lastPulseAt,
        )
        return OsRuntimeState(status, startup, power, device, health, System.currentTimeMillis())
    }

    /**
     * Set by every configure call; while null, runtimeState reports NOT_STARTED and UNKNOWN device
     * readings.
     */
    @Volatile
    internal var appContext: Context? = null

    /**
     * This and the next four fields are written under the object's lock in configure and read
     * without it in runtimeState; volatile makes each write visible to those reads.
     */
    @Volatile
    internal var processCallbacks: ProcessSignalCallbacks? = null

    /**
     * FlagSource instance the current process callbacks were built for, compared by identity.
     */
    @Volatile
    internal var processOwner: FlagSource? = null

    /**
     * Dialog monitor, its ActivityTracker and their owning FlagSource are always swapped as one
     * group.
     */
    @Volatile
    internal var dialogMonitor: IssueDialogController? = null

    @Volatile
    internal var activityCallbacks: ActivityTracker? = null

    @Volatile
    internal var dialogOwner: FlagSource? = null

    /**
     * While null, routeWork runs blocks inline and the health pulse is launched on scope.
     */
    @Volatile
    internal var runtime: OsRuntime? = null

    /**
     * The health pulse is enqueued on the runtime only when this is the same instance passed to
     * configure.
     */
    @Volatile
    internal var owner: FlagSource? = null
}
