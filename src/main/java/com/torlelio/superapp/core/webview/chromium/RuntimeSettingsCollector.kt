package com.torlelio.superapp.core.webview.chromium

import kotlinx.coroutines.flow.FlowCollector

/**
 * Refreshes runtime settings whenever the observed host settings emit.
 */
internal class RuntimeSettingsCollector(
    private val view: ChromiumEngineView,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Emissions after the view is destroyed are dropped instead of refreshing a torn-down
        // view.
        if (!view.destroyed) view.refreshRuntimeSettings()
    }
}
