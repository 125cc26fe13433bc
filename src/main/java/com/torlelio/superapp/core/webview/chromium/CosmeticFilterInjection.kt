package com.torlelio.superapp.core.webview.chromium

import android.util.Log
import unnamed.CoroutineLauncher
import unnamed.CosmeticFilterBuilder

/**
 * Builds the cosmetic filter script for [url] and evaluates it if the view still shows that URL.
 */
internal suspend fun ChromiumEngineView.buildAndInjectCosmeticFilter(url: String) {
    // A build failure is logged and nothing is injected. The build may suspend, which is why the
    // view is checked again below.
    val script = runCatching {
        CosmeticFilterBuilder(context).build(url, CoroutineLauncher.forContext(context))
    }.onFailure {
        Log.w("ChromiumEngine", "injectCosmeticFilter: the script could not be built", it)
    }.getOrNull() ?: return
    // Guard against the build racing a navigation or teardown.
    if (destroyed || currentUrl != url) return
    evaluateScript(script, ScriptResultCallback())
}
