/*
 * Keeps Chromium's shared PressureMonitor polling only while the app has running activities.
 * install hooks the monitor to the application's component callbacks, applies the current
 * application state once, then registers updatePolling for later state changes. updatePolling sets
 * or clears the monitor's mPolling flag, and when polling starts with no query in flight it posts
 * one QueryPressureTask.
 */
package com.torlelio.superapp.core.webview.chromium

import org.chromium.base.ApplicationState
import org.chromium.base.ApplicationStatus
import org.chromium.base.ContextUtils
import org.chromium.base.task.PostTask
import unnamed.CallSite
import unnamed.MonitorComponentCallbacks
import unnamed.PressureMonitor
import unnamed.QueryPressureTask

/**
 * Turns on Chromium's own memory-pressure polling.
 */
internal object ChromiumMemoryPressure {

    private var installed = false

    fun install() {
        // The flag turns repeat calls into no-ops, so the callbacks and the state listener are
        // registered once.
        if (installed) return
        installed = true
        val monitor = PressureMonitor.INSTANCE
        ContextUtils.getApplicationContext().registerComponentCallbacks(MonitorComponentCallbacks(monitor))
        // Applying the current state first covers activities that were already running when
        // install is called.
        updatePolling(ApplicationStatus.getStateForApplication())
        ApplicationStatus.registerApplicationStateListener(::updatePolling)
    }

    /** Polls while the app has running activities and stops once they are all stopped. */
    private fun updatePolling(state: Int) {
        when (state) {
            ApplicationState.HAS_RUNNING_ACTIVITIES -> {
                val monitor = PressureMonitor.INSTANCE
                // Checking mPolling first keeps a repeated running-state report from posting a
                // second query.
                if (!monitor.mPolling) {
                    monitor.mPolling = true
                    // Starts a pressure query unless one is already running.
                    if (!monitor.mQueryInFlight) {
                        PostTask.b(
                            1,
                            QueryPressureTask(monitor),
                            CallSite.create(
                                "org/chromium/base/memory/MemoryPressureMonitor.java",
                                238,
                                "queryCurrentPressure",
                            ),
                        )
                    }
                }
            }
            // Any other state matches neither branch and leaves polling as it is.
            ApplicationState.HAS_STOPPED_ACTIVITIES -> {
                val monitor = PressureMonitor.INSTANCE
                if (monitor.mPolling) {
                    monitor.mPolling = false
                }
            }
        }
    }
}
